/*
 * Callback that QqOpenIdRunnable hands to QqLogin.fetchUserInfo. Its success and error methods
 * take no action, so the login does not depend on that fetch.
 */
package com.norrobex.user;

import com.jb.login.QqLogin;

class QqLoginCallback implements QqLogin.LoginCallback {
    final QqOpenIdRunnable parent;

    QqLoginCallback(QqOpenIdRunnable parent) {
        this.parent = parent;
    }

    @Override // com.jb.login.QqLogin.LoginCallback
    public void onSuccess(Object result) {
    }

    @Override // com.jb.login.QqLogin.LoginCallback
    public void onError(QqLogin.LoginError error) {
    }
}
