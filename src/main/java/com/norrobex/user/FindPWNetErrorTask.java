/*
 * Toast posted by FindPwPhoneView for the no-connection callback; it shows the same net_error_tip
 * message as FindPWErrorToastTask.
 */
package com.norrobex.user;

import android.widget.Toast;

import com.norrobex.overseas.R;

class FindPWNetErrorTask implements Runnable {
    final FindPwPhoneView owner;

    FindPWNetErrorTask(FindPwPhoneView owner) {
        this.owner = owner;
    }

    /**
     * Shown when there is no network connection.
     */
    public void run() {
        Toast.makeText(owner.activity, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
    }
}
