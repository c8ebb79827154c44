/*
 * Closes the shelf pop-up menu when the menu key is released while the menu is showing, and
 * consumes that event; every other key passes through because false is returned.
 */
package com.norrobex.bookshelf;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
    final  BookshelfBannerView owner;

    MenuKeyListener(BookshelfBannerView owner) {
        this.owner = owner;

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 对系统菜单键进行监听
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP
                && owner.popupMenu.isShowing()) {
            owner.popupMenu.dismiss();

            return true;
        }
        return false;
    }

}
