/*
 * Shows each String posted to it as a short toast with the manager's context, on the looper
 * current when the handler was built.
 */
package com.jb.chapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
	final ChapterManager manager;
    ToastHandler(ChapterManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.obj instanceof String)
            Toast.makeText(manager.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        super.handleMessage(msg);
    }
}
