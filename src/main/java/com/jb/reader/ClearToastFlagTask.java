/*
 * Resets the controller's toastState to 0, so showToast will show the next message again.
 */
package com.jb.reader;

class ClearToastFlagTask implements Runnable {

    final ReaderController controller;


    ClearToastFlagTask(ReaderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.toastState = 0;
    }
}
