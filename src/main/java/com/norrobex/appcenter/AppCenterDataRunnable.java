/*
 * Applies one page of app list results on the UI thread. It updates the loader's paging counters,
 * takes the intro hint from page 1, appends the apps to the adapter, and switches the loader to
 * its content view.
 */
package com.norrobex.appcenter;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.SoftListResponse;

class AppCenterDataRunnable implements Runnable {
    final AppCenterLoader loader;
    private final ProtocolElement protocolElement;

    AppCenterDataRunnable(AppCenterLoader appCenterLoader,
                          ProtocolElement protocolElement) {
        this.loader = appCenterLoader;
        this.protocolElement = protocolElement;
    }

    @Override
    public void run() {
        SoftListResponse softListResponse = (SoftListResponse) this.protocolElement;
        // 只处理比已加载页更新的数据
        if (softListResponse.getCurrentPage() > this.loader.loadedPages) {
            // A response for a page that is already loaded is dropped, so its items are not
            // appended twice.
            this.loader.totalPages = softListResponse.getTotalPage();
            this.loader.loadedPages = softListResponse.getCurrentPage();
            if (this.loader.loadedPages == 1) {
                this.loader.adapter.setHint(softListResponse.getIntro());
            }
            // page advances only while more pages remain. On the last page, for example page 3 of
            // 3, it keeps its old value.
            if (this.loader.loadedPages < this.loader.totalPages) {
                this.loader.page = this.loader.loadedPages + 1;
            }
            this.loader.adapter.getItems().addAll(
                    softListResponse.getSoftList());
            this.loader.adapter.notifyDataSetChanged();
            this.loader.showContent();
        }
    }
}
