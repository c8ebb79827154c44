/*
 * Hosts the app center list screen. It reads the function ID from the launching Intent and picks
 * the title from it. It then wires a ListViewExt to an AppCenterAdapter, with a ListViewBottom
 * footer and a load-more listener. The list, plus its loading, network-failure and empty-state
 * views, is handed to an AppCenterLoader, which sends one request per page using that function ID.
 * onResume asks the loader to refresh each time the screen comes back, and skin changes repaint
 * the top bar.
 */
package com.norrobex.appcenter;

import android.content.Intent;
import android.os.Bundle;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * 应用中心
 *
 */
public class AppCenterActivity extends BaseActivity {

    private AppCenterActivity activity = this;

    /**
     * 当前功能ID
     */
    private int funid = 4106;
    /**
     * 传入功能ID的Intent参数名
     */
    public static final String APP_CENTER_FUNID = "appCenter_funid";

    private AppCenterAdapter adapter = null;

    private TopView topView;

    private AppCenterLoader loader;

    /**
     * onCreate calls this as its last step, after topView has been assigned, and it repaints the
     * top bar with the current skin's toolbar background and search icon.
     */
    @Override
    protected void applySkinChanged() {
        super.applySkinChanged();
        topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
                SkinResources.getSearchIconDrawable(activity));
    }

    @Override
    public int getFunid() {
        return funid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra falls back to 4106, the same default as the field. Only 4106 and 4495
        // set a back title below; any other ID leaves the title untouched here.
        funid = intent.getIntExtra(APP_CENTER_FUNID, 4106);
        setContentView(R.layout.mb_app_center);
        topView = (TopView) findViewById(R.id.topView);
        ActivityHelper.initTopView(activity, topView);
        if (funid == 4106) {
            topView.setBackTitleRes(R.string.appcenteractivity_1);
        } else if (funid == 4495) {
            topView.setBackTitleRes(R.string.bookshelf_freeguli);
        }
        topView.setActivity(this);

        ListViewExt listview = (ListViewExt) findViewById(R.id.listview);
        listview.setCacheColorHint(0);
        listview.setDividerHeight(0);
        listview.setVerticalScrollBarEnabled(false);

        NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
        LoadingView loading = (LoadingView) findViewById(R.id.loading);
        NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);

        adapter = new AppCenterAdapter(this);

        ListViewBottom listViewBottom = new ListViewBottom(this);
        listview.addFooterView(listViewBottom);
        listview.setAdapter(adapter);
        listview.setLoadMoreListener(new AppCenterScrollListener(this, listViewBottom));

        // The loader is built after the adapter and footer are attached, because it receives the
        // adapter and list. bindViews then lets it switch between the loading, failure, empty and
        // list views itself.
        loader = new AppCenterLoader(this, adapter, funid, listview);

        loader.bindViews(loading, listViewBottom, netFailView, notRecordView, listview);

        restartIfLocaleChanged();
        applySkinChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this call also covers the first showing of the screen, not
        // only returns to it.
        loader.refresh();
    }
}
