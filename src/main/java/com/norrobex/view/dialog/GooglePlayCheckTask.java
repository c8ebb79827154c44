/*
 * Asks the package manager for the com.android.vending application. If that lookup throws
 * NameNotFoundException, it shows the installGoogleplay toast; otherwise nothing visible happens.
 */
package com.norrobex.view.dialog;

import android.content.pm.PackageManager;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class GooglePlayCheckTask implements Runnable {
    final RechargeDialog.NorroBexContact owner;
    GooglePlayCheckTask(RechargeDialog.NorroBexContact owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        try {
            this.owner.dialog.activity.getPackageManager().getApplicationInfo("com.android.vending", 8192);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.showLongToast(this.owner.dialog.activity, R.string.installGoogleplay);
        }
    }
}
