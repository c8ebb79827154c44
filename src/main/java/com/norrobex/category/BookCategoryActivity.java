/*
 * Hosts the top-level category screen. onCreate inflates the layout and configures the title bar.
 * It then builds a BookCategoryPageView over the content layout and hands it to a
 * BookCategoryTask, which owns the loading, network-failure and empty-record views. Every onResume
 * asks that task to refresh, so the data reloads each time the screen returns to the foreground.
 * Skin changes repaint the title bar and the content's placeholder cover, and they depend on
 * onCreate having already set both fields.
 */
package com.norrobex.category;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.stat.StatReporter;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * 分类控制类。
 */
public class BookCategoryActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * 标题
     */
    private TopView topView = null;
    
    /**
     * Drives loading for contentView and toggles the state views bound to it in onCreate.
     */
    private BookCategoryTask presenter = null;
    
    private BookCategoryPageView contentView = null;
    
    @Override
    public void applySkinChanged() {
        super.applySkinChanged();
        
        // All skin drawables are resolved with the title bar's context.
        topView.setBackground(SkinResources.getToolbarBgDrawable(topView.getContext()), SkinResources.getSearchIconDrawable(topView.getContext()));
        contentView.setPlaceholder(SkinResources.getBookCoverDefaultDrawable(topView.getContext()));
    }
    
    @Override
    public int getFunid() {
        return 4007;
    }

    @Override
    public void onClick(View v) {
        // Only the left title area is handled; clicks from any other view fall through with no
        // effect.
        if (v == topView.getLeftLayout()) { // 返回
            this.BackToBS();
            StatReporter.countEvent("");
        }
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mb_book_category);
        
        topView = (TopView) findViewById(R.id.topview);
        topView.setCenterTitleRes(R.string.mb_tab_bottom_view_3);
        topView.setLeftTitle(R.string.mb_tab_bottom_view_0);
        topView.setLeftTitleVisibility(View.VISIBLE);
        topView.setCenterTitleVisibility(View.VISIBLE);
        topView.setBackIconVisibility(View.GONE);
        topView.setBackTitleVisibility(View.GONE);
        topView.setActivity(this);
        
        topView.getLeftLayout().setOnClickListener(this);
        ActivityHelper.initTopView(this, topView);
        
        LinearLayout ly = (LinearLayout) this.findViewById(R.id.ly);
        NetFailShowView netFailView = (NetFailShowView) this.findViewById(R.id.netFailView);
        LoadingView loadingView = (LoadingView) this.findViewById(R.id.loading);
        NotRecordView notRecordView = (NotRecordView) this.findViewById(R.id.notRecordView);
        
        // The page view must exist before the task, because the task is built around it.
        contentView = new BookCategoryPageView(this, ly);
        presenter = new BookCategoryTask(this, contentView);
        // The second slot, the list footer used by book lists, is null because this page has no
        // load-more footer.
        presenter.bindViews(loadingView, null, netFailView, notRecordView, ly);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Refreshing here rather than in onCreate reloads the categories on every return to the
        // screen.
        presenter.refresh();
    }

}
