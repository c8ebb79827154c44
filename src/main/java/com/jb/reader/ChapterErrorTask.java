/*
 * Runs on the UI thread after a chapter catalog load fails: it shows a toast chosen by the error
 * code, then closes the loader's tip dialog whatever the code was.
 */
package com.jb.reader;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class ChapterErrorTask implements Runnable {
    final ChapterLoadCallback callback;
    private final int errorCode;

    ChapterErrorTask(ChapterLoadCallback callback, int code) {
        this.callback = callback;
        this.errorCode = code;
    }

    public void run() {
        if (this.errorCode == -1) {
            //网络错误
            ToastUtil.showShortToast(callback.owner.activity, R.string.net_error_tip);
        } else {
            ToastUtil.showShortToast(callback.owner.activity, R.string.open_fail);
        }
        callback.owner.dismissTipDialog();
    }
}
