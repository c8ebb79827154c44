/*
 * UI-thread step for a cancelled QQ authorization. It only hides LoginView's progress view and
 * shows no message.
 */
package com.norrobex.user;

import android.view.View;

class QqAuthHideProgressRunnable implements Runnable {
    final QqAuthListener listener;

    QqAuthHideProgressRunnable(QqAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.loginView.progressView.setVisibility(View.GONE);
    }
}
