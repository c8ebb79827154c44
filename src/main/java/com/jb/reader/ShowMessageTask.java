/*
 * Turns an engine message code into a toast on the UI thread, going through the controller's
 * showToast so that text already on screen is not shown twice. Codes 0, 1, 2, 3 and 8 each map to
 * one string, and any other code shows nothing.
 */
package com.jb.reader;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;

class ShowMessageTask implements Runnable {

    final ReaderController controller;
    private final int messageType;
    private final Activity activity;

    ShowMessageTask(ReaderController controller, int message, Activity activity) {
        this.controller = controller;
        this.messageType = message;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (2 == messageType) {
            controller.showToast(
                    this.activity.getString(R.string.controller_6), Toast.LENGTH_SHORT);
        } else if (3 == messageType) {// 翻到结尾
            controller.showToast(
                    this.activity.getString(R.string.controller_7), Toast.LENGTH_SHORT);
            // Code 3 also stops auto-read, then opens the reading-end screen only when the read
            // config enables it.
            controller.stopAutoRead();
            if (AppConfig.readConfig.isReadEndingEnabled()) {
                controller.openReadEnding();
            }
        } else if (1 == messageType) {
            // The string comes through Resources here, with the same result as activity.getString.
            Resources res = this.activity.getResources();
            controller.showToast(res.getString(R.string.openFileFail),
                    Toast.LENGTH_SHORT);
        } else if (8 == messageType) {
            controller.showToast(
                    this.activity.getString(R.string.controller_8), Toast.LENGTH_SHORT);
        } else if (messageType == 0) {
            controller.showToast(
                    this.activity.getString(R.string.controller_9), Toast.LENGTH_SHORT);
        }
    }
}
