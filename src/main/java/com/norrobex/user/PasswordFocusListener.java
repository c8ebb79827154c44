/*
 * Closes the saved-account drop-down whenever the password field gains focus. Losing focus changes
 * nothing.
 */
package com.norrobex.user;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginView loginView;

    PasswordFocusListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.loginView.hideUserIdList();
        }
    }
}
