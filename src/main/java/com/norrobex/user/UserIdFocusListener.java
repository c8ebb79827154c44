/*
 * Opens the saved-account drop-down when the account field gains focus and the adapter has at
 * least one entry. Closes it whenever the field loses focus.
 */
package com.norrobex.user;

import android.view.View;

class UserIdFocusListener implements View.OnFocusChangeListener {
    final LoginView loginView;

    UserIdFocusListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (this.loginView.userIdAdapter != null && this.loginView.userIdAdapter.getCount() > 0) {
                this.loginView.showUserIdList();
                return;
            }
            return;
        }
        this.loginView.hideUserIdList();
    }
}
