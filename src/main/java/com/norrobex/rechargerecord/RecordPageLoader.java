/*
 * Loads pages of records for one tab and feeds them to its adapter. loadData shows loading and
 * sends a request carrying the adapter's type and the page number. Each callback posts a runnable
 * to the inherited handler, which updates the adapter or shows the content or error view.
 */
package com.norrobex.rechargerecord;

import com.norrobex.PageNavigator;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecordListResponse;

public class RecordPageLoader extends BaseListPage {

    RecordAdapter adapter;
    PageNavigator host;

    public RecordPageLoader(PageNavigator host, RecordAdapter adapter) {
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void loadData() {
        showLoading();
        BaseRequest request = new BaseRequest(4014);
        request.setWeakListener(this);
        request.putIntParam("dtype", adapter.getType());
        // UpdateDataRunnable advances page after each accepted response, so later calls ask for
        // the next page.
        request.putQueryParam("pn", page + "");
        RequestManager.getInstance().execute(request);
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        handler.post(new NotNetRunnable(this));
    }

    @Override
    public void error(BaseRequest request) {
        // A failed request is shown the same way as having no network.
        notNetConnection(request);
    }

    @Override
    public void finish(BaseRequest request) {
        handler.post(new HideLoadingRunnable(this));
    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement response) {
        if (response instanceof RecordListResponse) {
            RecordListResponse resp = (RecordListResponse) response;
            // Only pages newer than the last loaded one are applied: with loadedPages at 2,
            // another response for page 2 is dropped.
            if (resp.getCurrentPage() > loadedPages) {
                handler.post(new UpdateDataRunnable(this, resp));
            }
        } else {
            handler.post(new HandleDataRunnable(this, request, response));
        }
    }

}
