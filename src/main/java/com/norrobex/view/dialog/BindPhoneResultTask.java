/*
 * Applies the send-code reply on the UI thread. Success shows a toast, starts listening for the
 * SMS and starts the countdown, which keeps send disabled. Failure shows the server's message and
 * re-enables send.
 */
package com.norrobex.view.dialog;

import com.norrobex.overseas.R;
import com.norrobex.protocol.messages.ApiResult;
import com.norrobex.util.ToastUtil;

class BindPhoneResultTask implements Runnable {
    final BindPhoneDialog owner;
    private final ApiResult result;

    BindPhoneResultTask(BindPhoneDialog owner, ApiResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (this.result.success) {
            ToastUtil.showLongToast(this.owner.activity, this.owner.activity.getString(R.string.bindphonedialog_6));
            this.owner.startSmsVerify();
            this.owner.startCountdown();
            return;
        }
        ToastUtil.showLongToast(this.owner.activity, this.result.extractMessage());
        this.owner.sendButton.setClickable(true);
    }
}
