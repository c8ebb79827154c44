/*
 * Routes a PageView's messages: code 3 re-lays out pages; code 4 releases every queued page slot's
 * buffer, empties the queue, sets draw mode 0, resets remark selection and invalidates; any other
 * code goes to handleCustomMessage.
 */
package com.jb.reader.ui;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
    final PageView view;

    MessageHandler(PageView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        switch (what) {
            case 3:
                view.onLayoutPages();
                break;
                
            case 4:
                // Polling until the queue is empty recycles each slot exactly once.
                while (view.pageQueue.size() > 0) {
                    view.recycleItem(view.pageQueue.poll());
                }
                
                view.drawMode = 0;

                RemarkSelector.getInstance().reset(false);
                view.invalidate();
                
                break;

            default:
                view.handleCustomMessage(msg);
                break;
        }
    }
}
