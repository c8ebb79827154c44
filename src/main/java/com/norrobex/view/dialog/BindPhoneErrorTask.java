/*
 * Shows the bindphonedialog_4 toast when the bind request fails or finds no network, reaching the
 * activity through the callback's owning dialog.
 */
package com.norrobex.view.dialog;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class BindPhoneErrorTask implements Runnable {
    final BindPhoneSmsCallback owner;

    BindPhoneErrorTask(BindPhoneSmsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtil.showLongToast(this.owner.owner.activity, this.owner.owner.activity.getString(R.string.bindphonedialog_4));
    }
}
