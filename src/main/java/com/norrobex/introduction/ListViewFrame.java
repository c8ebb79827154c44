/*
 * Wraps a list area in three stacked layers inflated from one layout: a progress bar, a content
 * box that callers fill through addContentView or getContentBox, and an empty-data image with
 * text. Each public method sets the visibility of all three at once. The caller therefore picks a
 * whole state (loading, loading over content, content or empty) rather than toggling layers one by
 * one.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;

/**详情下面ListView框，包含加载条等等显示组合*/
public class ListViewFrame extends FrameLayout {
	/** 加载进度条布局*/
	private LinearLayout progressLayout;
	/** 内容填充布局*/
	private FrameLayout contentBox;
	/** 空数据墙布局*/
	private LinearLayout imageLayout;
	/** 整个框Layout*/
	private View rootView = null;
	/** 空数据墙text*/
	private TextView emptyText;
	/** 空数据墙图片*/
	private ImageView emptyImage = null;
	/** 空数据墙图片布局参数*/
	private ViewGroup.LayoutParams imageParams;
	/** 渲染view*/
	LayoutInflater inflater;
	Context context;
	
	public ListViewFrame(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public ListViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	/**界面初始化*/
	private void initView(){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		inflater = LayoutInflater.from(context);
		try {
			// With this as root, the inflated children are attached to this frame and the frame
			// itself is returned; if inflation throws, rootView and every child field stay null.
			rootView = inflater.inflate(R.layout.mb_listview_frame_layout, this);
		} catch (Exception e) {
		}
		
		if (rootView != null) {
			progressLayout = (LinearLayout) rootView.findViewById(R.id.progressshow);
			emptyText = (TextView) rootView.findViewById(R.id.text_norecord);
			contentBox = (FrameLayout) rootView.findViewById(R.id.view_box);
			imageLayout = (LinearLayout) rootView.findViewById(R.id.imgview);
			// The frame, the empty layer and the progress layer share one match-parent params
			// object.
			imageLayout.setLayoutParams(params);
			progressLayout.setLayoutParams(params);
			emptyImage = (ImageView) imageLayout.findViewById(R.id.norecord);
			imageParams = emptyImage.getLayoutParams();
			// Setting a click listener, even null, makes the view clickable, so taps on the frame
			// are consumed instead of reaching views beneath it.
			rootView.setOnClickListener(null);
		}
	}
	
	/**获取内容区布局*/
	public FrameLayout getContentBox(){
		return contentBox;
	}
	
	/**添加布局到内容区
	 * @param childView 添加的view*/
	public void addContentView(View childView) {
		contentBox.addView(childView);
	}

	/**设置加载布局
	 * @param isLoading true显示加载布局并隐藏contentBox,imgview; false显示内容区*/
	public void setLoading(boolean isLoading) {
		// Loading hides the content with INVISIBLE, so it keeps its size while the progress bar
		// shows.
		if (isLoading) {
			progressLayout.setVisibility(View.VISIBLE);
			contentBox.setVisibility(View.INVISIBLE);
			imageLayout.setVisibility(View.INVISIBLE);
		} else {
			progressLayout.setVisibility(View.INVISIBLE);
			contentBox.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**显示contentBox内容区域*/
	public void showContent() {
		imageLayout.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.GONE);
		contentBox.setVisibility(View.VISIBLE);
	}

	/**在内容区上显示加载布局*/
	public void setLoadingOverContent(boolean isLoading) {
		// Unlike setLoading, the content stays visible under the progress bar.
		if (isLoading) {
			progressLayout.setVisibility(View.VISIBLE);
			contentBox.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.INVISIBLE);
		} else {
			progressLayout.setVisibility(View.INVISIBLE);
			contentBox.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**设置是否是无数据
	 * @param isEmpty true新增空图等显示 false 空图等不显示*/
	public void setEmpty(boolean isEmpty) {
		// The empty state removes the progress layer with GONE and keeps the content's space with
		// INVISIBLE; the non-empty state removes the empty layer with GONE.
		if (isEmpty) {
			imageLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			contentBox.setVisibility(View.INVISIBLE);
		} else {
			progressLayout.setVisibility(View.INVISIBLE);
			imageLayout.setVisibility(View.GONE);
			contentBox.setVisibility(View.VISIBLE);
		}
		invalidate();
	}
}
