/*
 * Shows one recommendation block as a title row over a non-scrolling grid of RecInfo items.
 * addItem replaces the current block, builds a RecCategoryAdapter over the block's infos, and
 * makes the title row open the block's href. A null or empty block title hides the row. On its
 * first layout the view shows the category teaching tip at its window position, using the same
 * stored flag as BookCategoryLargeView.
 */
package com.norrobex.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.recom.RecInfoClickListener;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.teaching.TeachingDialog;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.ViewFactory.NoScrollGridView;
import jb.activity.mbook.ViewFactory.RecomViewFactory;

/**
 * 分类推荐列表模块
 */

public class BookCategoryView extends FrameLayout implements RecDataSource{
    
    private Context context;
    
    private List<RecInfo> recInfos = new ArrayList<RecInfo>();
	private RecBlock bookCategory = null;
	private TextView title ;
	private NoScrollGridView gridView;
	private RelativeLayout titleLayout;
	
	private RecomViewFactory viewFactory ;
	
	private RecCategoryAdapter adapter;
	
	/**
	 * Ensures the teaching-tip check in onLayout runs only once per instance.
	 */
	private boolean isShow = false;
	
	public BookCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
	
	private void initView() {
	    LayoutInflater.from(context).inflate(R.layout.mb_book_category_view, this);
	    title = (TextView) findViewById(R.id.categoryTitle);
	    titleLayout = (RelativeLayout) findViewById(R.id.categoryTitleLayout);
	    
	    gridView = (NoScrollGridView) findViewById(R.id.mGridView);
	    
	    viewFactory=RecomViewFactory.getInstance();
    }
	
	
	@Override
	public int getBlockStyle() {
		return 0;
	}
	
	@Override
	public void addItem(RecBlock rb) {
	    // A null block or the same block instance is ignored, so repeated calls with one block do
	    // not rebuild the adapter.
	    if ((rb == null) || (rb == bookCategory)) { 
			return;		
		}
	    this.bookCategory = rb;
		recInfos = bookCategory.getRecInfos();
		adapter = new RecCategoryAdapter(context,recInfos);
        gridView.setAdapter(adapter);
        // A fresh RecInfo carrying only the block's href is what the title click listener opens.
        RecInfo ri = new RecInfo();
        ri.setHref(this.bookCategory.getHref());
        titleLayout.setOnClickListener(new RecInfoClickListener(context, ri, null));
        // Null and empty titles are treated alike and hide the whole title row.
        if (rb.getTitle() != null && !"".equals(rb.getTitle())) {
            title.setText(rb.getTitle());
        } else {
            titleLayout.setVisibility(View.GONE);
        }
	}

	@Override
	public void clear() {
		
	}
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    super.onLayout(changed, l, t, r, b);
	    // The flag is set before the check, so later layouts never reach it even when the stored
	    // flag stays off.
	    if (!isShow) {
	        isShow = true;
	        int[] coords = new int[2];
	        getLocationInWindow(coords);
	        if(LocalSettingStore.getInstance().isTeachingCategoryIndex()) {
	            TeachingDialog.createCategoryTip(context, coords[1]).show();
	            LocalSettingStore.getInstance().setTeachingCategoryIndex(false);
	        }
	    }
    }
	
}
