/*
 * Redraws on the handler's thread: a message with what 2, sent by ReadView.postInvalidate,
 * invalidates the owner's page view, and other messages are ignored.
 */
package com.jb.cache;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler {
    final ReadView owner;

    PageHandler(ReadView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        final ReadView view;
        switch (message.what) {
            case 2:
                view = this.owner;
                view.pageView.invalidate();
                return;
            default:
                return;
        }
    }
}
