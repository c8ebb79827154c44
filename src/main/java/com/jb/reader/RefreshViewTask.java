/*
 * Runs on the UI thread once the engine has loaded, and does nothing when the controller has no
 * reader. On the first run it creates the ReadView, passes its first child to the engine and
 * attaches it. Every run then updates the help view with the book details and notifies the engine
 * of a state change.
 */
package com.jb.reader;

import com.jb.cache.ReadView;

class RefreshViewTask implements Runnable {

    final ReaderController controller;

    RefreshViewTask(ReaderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.reader != null) {
            if (controller.pageView == null) {
                controller.showNoticeIfNeeded();
                ReadView view = new ReadView(controller.activity, controller);
                controller.pageView = view;
                controller.reader.onEngineEvent(view.getChildAt(0));
                controller.onReaderReady();
            }
            controller.readActivity.getReadHelpView().setBook(controller.getMode(),
                    controller.getBookIdString(), controller.bookId, controller.bookTitle);
            com.jb.reader.control.ReaderController.getInstance().notifyStateChanged();
        }
    }
}
