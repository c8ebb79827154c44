/*
 * Loads the app center list page by page for one function ID and feeds the results to
 * AppCenterAdapter. loadData sends a BaseRequest with the current page number as pn. Success is
 * handed to AppCenterDataRunnable, and both error callbacks go to AppCenterErrorRunnable. Each is
 * posted to the activity's UI thread, because they touch views and the adapter list. The page,
 * loadedPages and totalPages counters are inherited and advanced by the data runnable.
 */
package com.norrobex.appcenter;

import android.app.Activity;
import android.widget.ListView;

import com.norrobex.listpage.ScrollListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;

/**
 * 应用中心列表数据加载
 */
public class AppCenterLoader extends ScrollListPage {
    private Activity activity;
    /**
     * Package-private so the data runnable can set the hint and append items.
     */
    AppCenterAdapter adapter = null;
    /**
     * 当前功能ID
     */
    private int funid = 4106;

    /**
     * @param activity 调用它的activity
     * @param adapter  listview adapter
     * @param funid    功能ID
     * @param listView listview
     */
    public AppCenterLoader(Activity activity, AppCenterAdapter adapter, int funid, ListView listView) {
        super(listView, adapter);
        this.activity = activity;
        this.adapter = adapter;
        this.funid = funid;
    }

    @Override
    public void loadData() {
        showLoading();
        BaseRequest request = new BaseRequest(funid);
        request.setWeakListener(this);
        // The page is sent as a decimal string; for example, page 2 becomes pn=2.
        request.putQueryParam("pn", "" + page);
        request.execute();
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public void error(BaseRequest baseRequest) {
        // A request error takes the same path as having no connection.
        notNetConnection(baseRequest);
    }

    @Override
    public void finish(BaseRequest baseRequest) {
    }

    @Override
    public void handleData(BaseRequest baseRequest, ProtocolElement protocolElement) {
        activity.runOnUiThread(new AppCenterDataRunnable(this, protocolElement));
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest baseRequest) {
        activity.runOnUiThread(new AppCenterErrorRunnable(this));
    }
}
