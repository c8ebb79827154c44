/*
 * Inflates the file-list top bar layout into this frame and keeps references to its container,
 * title, back area, back icon, bottom line and check-all box. The only constructor takes an
 * AttributeSet, so creating it in code needs one.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;

public class CheckAllTopView extends FrameLayout
{
	private LinearLayout container;
	private TextView title = null;
	// 返回按钮
	private View layoutBack = null;
	private ImageView categoryBack;
	// TopView 底部线
	private View topViewBottom;
	private CheckBox checkAll = null;

	public CheckAllTopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	/**
	 * Runs once from the constructor. Each cast throws ClassCastException if that id in the layout
	 * holds another view type.
	 */
	protected void initView()
	{
		inflate(getContext(), R.layout.mb_book_import_filelist_topview, this);
		container = (LinearLayout) findViewById(R.id.ly);
		title = (TextView) findViewById(R.id.tvTitle);
		layoutBack = findViewById(R.id.layout_back);
		categoryBack = (ImageView) findViewById(R.id.category_back);
		topViewBottom = findViewById(R.id.topView_bottom_view);
		checkAll = (CheckBox) findViewById(R.id.check_all);
	}
}
