/*
 * Runnable that stores a non-empty soft list response's raw JSON under the local menu item key and
 * then asks the menu view to reload its items. Responses of another type, or with an empty list,
 * are ignored, so the stored list is never overwritten with nothing.
 */
package com.norrobex.slidemenu;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.SoftListResponse;
import com.norrobex.setting2.LocalSettingStore;

class SlideMenuDataSaveTask implements Runnable {
    private final ProtocolElement element;
    final BookShelfSlideMenuView menuView;

    SlideMenuDataSaveTask(BookShelfSlideMenuView menuView, ProtocolElement element) {
        this.menuView = menuView;
        this.element = element;
    }

    @Override
    public void run() {
        if (this.element instanceof SoftListResponse) {
            SoftListResponse softListResponse = (SoftListResponse) this.element;
            if (softListResponse.getSoftList().size() > 0) {
                LocalSettingStore.getInstance().putString("local_sildmenu_item_list", softListResponse.getRawJson());
                menuView.loadMenuItems();
            }
        }
    }
}
