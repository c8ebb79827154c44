/*
 * Receives the QQ authorization outcome for LoginView and moves each case onto the UI thread. A
 * non-null result goes to QqOpenIdRunnable. Cancel only hides the progress view. An error hides it
 * and shows a failure toast.
 */
package com.norrobex.user;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqAuthListener implements IUiListener {
    final LoginView loginView;

    QqAuthListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override // com.tencent.tauth.IUiListener
    public void onComplete(Object response) {
        // A null result posts nothing, so the view is left as it is.
        if (response != null) {
            ((Activity) this.loginView.getContext()).runOnUiThread(new QqOpenIdRunnable(this, response));
        }
    }

    @Override // com.tencent.tauth.IUiListener
    public void onCancel() {
        ((Activity) this.loginView.getContext()).runOnUiThread(new QqAuthHideProgressRunnable(this));
    }

    @Override // com.tencent.tauth.IUiListener
    public void onError(UiError error) {
        this.loginView.activity.runOnUiThread(new QqAuthFailedRunnable(this));
    }
}
