/*
 * Creates a FeeListDialog with the controller as owner, stores it in activeDialog, shows it and
 * turns full-screen mode off.
 */
package com.jb.reader;

import com.norrobex.feedialog.FeeListDialog;
import com.norrobex.overseas.R;
import com.norrobex.util.SystemUtil;

class ShowLoadingTask implements Runnable {
    final ChapterPageController owner;

    ShowLoadingTask(ChapterPageController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activeDialog = new FeeListDialog(owner.activity, R.style.dialog_tran, owner);
        owner.activeDialog.show();
        SystemUtil.setFullScreen(owner.activity, false);
    }
}
