/*
 * Shows two tabs, recharge records and present records, each a list page inside a horizontally
 * scrolling layout. onCreate builds one list view, adapter and RecordPageLoader per tab and keeps
 * the loaders in tab order, so a page index from either listener selects the matching loader.
 * Tapping a tab scrolls the layout to that page. A completed scroll refreshes that page's loader,
 * and each resume refreshes the first tab's loader. Skin drawables and colours are applied to the
 * top bar and the tab strip once both views exist.
 */
package com.norrobex.rechargerecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * 
 * 充值记录界面
 *
 */
public class BookRechargeRecordActivity extends BaseActivity implements HorizonScrollLayout.ScrollPositionListener, NavigationView.TabClickListener {

    private TopView topView;
    private BookRechargeRecordActivity activity = this;
    private NavigationView navigationView = null;
    private HorizonScrollLayout scrollLayout = null;
    /**
     * Indexed by tab: entry i is the loader for the i-th page added to scrollLayout, and
     * onScrollCompleted relies on that.
     */
    private List<BaseListPage> pageLoaders = new ArrayList<BaseListPage>();

    @Override
    public int getFunid() {
        return 4014;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_record_recharge);
        topView = (TopView) findViewById(R.id.topview);
        ActivityHelper.initTopView(activity,topView);
		topView.setBackTitleRes(R.string.recharge_record);
        topView.setActivity(activity);

        navigationView = (NavigationView) findViewById(R.id.nv);
        List<String> tabs = new ArrayList<String>();
        tabs.add(getString(R.string.recharge_guli));
        tabs.add(getString(R.string.present_guli));
        navigationView.setOnTabClickListener(this);
        navigationView.setTabs(tabs);

        scrollLayout = (HorizonScrollLayout) findViewById(R.id.viewGroup);
        scrollLayout.setCircular(false);
        scrollLayout.setScrollPositionListener(this);
        scrollLayout.setNavigationView(navigationView);

        LayoutInflater minflater = LayoutInflater.from(this);
        // One page per tab, so pages, adapters and loaders are created in the same order as the
        // tab titles.
        for (int i = 0; i < tabs.size(); i++) {

            //加载每个分页
            View view = minflater.inflate(R.layout.mb_listpage_item, null);
            view.setBackgroundColor(getResources().getColor(R.color.listview_unsel_style1));
            scrollLayout.addView(view);

            RecordAdapter mAdapter = null;
            // The first tab uses a plain RecordAdapter with type 1 and the second a
            // PresentRecordAdapter with type 3; RecordPageLoader sends this type as the dtype
            // request parameter.
            if (i == 0) {
                    mAdapter = new RecordAdapter(this, 1);
            } else {
                mAdapter = new PresentRecordAdapter(this, 3);
            }

            //真正额外数据加载
            RecordPageLoader loader = new RecordPageLoader(this, mAdapter);
            pageLoaders.add(loader);

            ListViewExt lv = (ListViewExt) view.findViewById(R.id.listview);
            //listview 整体属性设置
            lv.setCacheColorHint(0);
            lv.setDividerHeight(0);
            lv.setVerticalScrollBarEnabled(false);
            NetFailShowView netFailShowView = (NetFailShowView) view.findViewById(R.id.netFailView);
            LoadingView loadingView = (LoadingView) view.findViewById(R.id.loading);
            NotRecordView notRecordView = (NotRecordView) view.findViewById(R.id.notRecordView);
            ListViewBottom listViewBottom = new ListViewBottom(this);
            // The footer is added before setAdapter, which older Android releases require for
            // footer views to appear.
            lv.addFooterView(listViewBottom);
            lv.setAdapter(mAdapter);
            // When the list reports a load-more state, the listener triggers this footer as if it
            // were tapped.
            lv.setLoadMoreListener(new LoadMoreScrollListener(this, listViewBottom));
            loader.bindViews(loadingView, listViewBottom, netFailShowView, notRecordView, lv);
        }
        // applySkinChanged runs last because it dereferences topView and navigationView, which are
        // assigned above.
        restartIfLocaleChanged();
        applySkinChanged();
    }

    //皮肤相关
    @Override
    protected void applySkinChanged() {
        super.applySkinChanged();
        topView.setBackground( SkinResources.getToolbarBgDrawable(activity),
                SkinResources.getSearchIconDrawable(activity));
        navigationView.applyStyle(SkinResources.getPagerBgDrawable(activity),
                SkinResources.getPagerTagBgDrawable(activity),
                SkinResources.getPagerTextColorNormal(activity),
                SkinResources.getPagerTextColorSelected(activity));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first tab is refreshed on resume, whichever page is showing.
        pageLoaders.get(0).refresh();
    }

    @Override
    public void onScrollCompleted(int n, int orW) {
        // n is the page the layout settled on and indexes pageLoaders directly, so it must stay
        // within the two tabs created in onCreate.
        BaseListPage loader = pageLoaders.get(n);
        loader.refresh();
    }

    @Override
    public void onclick(int n, View view) {
        // The tab index n is used as the page index, which relies on pages being added in tab
        // order.
        scrollLayout.scrollToPage(n);
    }

}
