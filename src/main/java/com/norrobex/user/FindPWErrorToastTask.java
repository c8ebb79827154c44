/*
 * Shows the net_error_tip toast for FindPwPhoneView, which posts this through runOnUiThread when a
 * request reports an error.
 */
package com.norrobex.user;

import android.widget.Toast;

import com.norrobex.overseas.R;

class FindPWErrorToastTask implements Runnable {
    final FindPwPhoneView owner;

    FindPWErrorToastTask(FindPwPhoneView owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.activity, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
    }
}
