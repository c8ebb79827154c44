/*
 * Runs on the view's handler after a menu request returns. When the response is a soft list with
 * entries, it replaces the cached raw JSON and makes the view rebuild its items from that cache.
 * Other responses, including empty lists, leave both the cache and the menu unchanged.
 */
package com.norrobex.slidemenu;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.SoftListResponse;
import com.norrobex.setting2.LocalSettingStore;

class SlideMenuItemsReloadTask implements Runnable {
    private final ProtocolElement element;
    final BookShelfSlideMenuGoView goView;

    SlideMenuItemsReloadTask(BookShelfSlideMenuGoView goView, ProtocolElement element) {
        this.goView = goView;
        this.element = element;
    }

    @Override
    public void run() {
        if (this.element instanceof SoftListResponse) {
            SoftListResponse softListResponse = (SoftListResponse) this.element;
            if (softListResponse.getSoftList().size() > 0) {
                LocalSettingStore.getInstance().putString("local_sildmenu_item_list", softListResponse.getRawJson());
                goView.loadLocalItems();
            }
        }
    }
}
