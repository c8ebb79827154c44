/*
 * Builds a server-defined tip view from a popup message and shows it as a tip dialog with the
 * popup's title, message, button texts and link, then leaves full-screen mode.
 */
package com.jb.reader;

import com.norrobex.PageNavigator;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.messages.PopupPage;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.ServerPageView;

class ShowTipDialogTask implements Runnable {
    final ChapterPageController owner;
    private final PopupPage popup;

    ShowTipDialogTask(ChapterPageController owner, PopupPage popupPage) {
        this.owner = owner;
        this.popup = popupPage;
    }

    public void run() {
        ServerPageView view = ProtocolActionHandler.createTipView((PageNavigator) owner.activity, popup);
        // No view means no dialog, and full-screen mode stays as it was.
        if (view == null) {
            return;
        }
        ((PageNavigator) owner.activity).showTipDialog(owner, 0, view, "",
                popup.getTitle(), popup.getMessage(),
                popup.getCancelText(),
                popup.getConfirmText(),
                popup.getLinkUrl());
        SystemUtil.setFullScreen(owner.activity, false);
    }
}
