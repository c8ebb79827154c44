/*
 * UI-thread step for a failed QQ authorization. It hides LoginView's progress view and shows a
 * long toast with the userloginview2_3 text.
 */
package com.norrobex.user;

import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class QqAuthFailedRunnable implements Runnable {
    final QqAuthListener listener;

    QqAuthFailedRunnable(QqAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.loginView.progressView.setVisibility(View.GONE);
        ToastUtil.showLongToast(this.listener.loginView.activity, this.listener.loginView.activity.getString(R.string.userloginview2_3));
    }
}
