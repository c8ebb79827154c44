/*
 * Applies the bind reply on the UI thread. Success shows the bindphonedialog_3 toast, sets
 * bindSuccess for isBindSuccess callers and dismisses the dialog. Failure shows the server's
 * message and leaves the dialog open for another try.
 */
package com.norrobex.view.dialog;

import com.norrobex.overseas.R;
import com.norrobex.protocol.messages.ApiResult;
import com.norrobex.util.ToastUtil;

class BindPhoneSuccessTask implements Runnable {
    final BindPhoneSmsCallback owner;
    private final ApiResult result;

    BindPhoneSuccessTask(BindPhoneSmsCallback owner, ApiResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (this.result.success) {
            ToastUtil.showLongToast(this.owner.owner.activity, this.owner.owner.activity.getString(R.string.bindphonedialog_3));
            this.owner.owner.bindSuccess = true;
            this.owner.owner.dismiss();
            return;
        }
        ToastUtil.showLongToast(this.owner.owner.activity, this.result.extractMessage());
    }
}
