/*
 * For any failed request other than the tip lookup with function id 100, shows the
 * bindphonedialog_5 toast and re-enables the send button so a code can be requested again.
 */
package com.norrobex.view.dialog;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class BindPhoneNetErrorTask implements Runnable {
    final BindPhoneDialog owner;
    private final BaseRequest error;

    BindPhoneNetErrorTask(BindPhoneDialog owner, BaseRequest error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (this.error.getFunId() != 100) {
            ToastUtil.showLongToast(this.owner.activity, this.owner.activity.getString(R.string.bindphonedialog_5));
            this.owner.sendButton.setClickable(true);
        }
    }
}
