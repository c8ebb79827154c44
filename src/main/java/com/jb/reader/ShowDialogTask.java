/*
 * Shows the loading dialog with id 69911 on the controller's activity; showLoadingDialog posts it.
 */
package com.jb.reader;

class ShowDialogTask implements Runnable {

    final ReaderController controller;


    ShowDialogTask(ReaderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.activity.showDialog(69911);
    }
}
