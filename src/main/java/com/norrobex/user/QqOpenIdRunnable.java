/*
 * Runs on the UI thread with the QQ authorization result. It parses the result's text as JSON and
 * stores openid and access_token through AccountSettings. It then starts a user-info fetch and a
 * number login that uses the openid as the account.
 */
package com.norrobex.user;

import android.view.View;

import com.jb.login.QqLogin;

import org.json.JSONException;
import org.json.JSONObject;

import jb.activity.mbook.settings.AccountSettings;

class QqOpenIdRunnable implements Runnable {
    final QqAuthListener listener;
    private final Object response;

    QqOpenIdRunnable(QqAuthListener listener, Object response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObj = new JSONObject(String.valueOf(this.response));
            // The openid reaches LoginView before access_token is read, so a missing token still
            // leaves the new openid on the view.
            this.listener.loginView.openId = jsonObj.getString("openid");
            String accessToken = jsonObj.getString("access_token");
            AccountSettings.setOpenId(this.listener.loginView.getContext(), this.listener.loginView.openId);
            AccountSettings.setAccessToken(this.listener.loginView.getContext(), accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        QqLogin.getInstance().fetchUserInfo(this.listener.loginView.getContext(), new QqLoginCallback(this));
        this.listener.loginView.buildNumberLoginRequest(this.listener.loginView.openId).execute();
        this.listener.loginView.progressView.setVisibility(View.VISIBLE);
    }
}
