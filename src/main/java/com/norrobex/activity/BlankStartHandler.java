/*
 * Turns messages from BlankStartActivity into actions on the handler's thread: what 2 opens the
 * main screen, what 3 finishes the activity, and any other code is ignored.
 */
package com.norrobex.activity;

import android.os.Handler;
import android.os.Message;

class BlankStartHandler extends Handler {
    final BlankStartActivity activity;

    BlankStartHandler(BlankStartActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            default:
                break;
            case 2:
                activity.startMainActivity();
                break;
            case 3:
                activity.finish();
        }
    }
}
