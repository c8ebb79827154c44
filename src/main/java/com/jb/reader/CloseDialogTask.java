/*
 * Closes the loading dialog with id 69911 on the controller's activity, which must be a
 * PageNavigator; hideLoadingDialog posts it to the UI thread.
 */
package com.jb.reader;

import com.norrobex.PageNavigator;

class CloseDialogTask implements Runnable {

    final ReaderController controller;


    CloseDialogTask(ReaderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ((PageNavigator) controller.activity)
                .closeDialog(69911);
    }
}
