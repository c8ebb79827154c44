/*
 * Receives account broadcasts and updates the shared AccountControl state. A login broadcast meant
 * for this app's package reloads the locally stored account and history, rebuilds accountData,
 * installs and persists its token, syncs, then marks the control logged in. Logout and
 * token-invalid broadcasts clear the token-valid cache and mark the control logged out.
 */
package com.sytadex.go.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytadex.go.account.util.Logger;

class AccountBroadcastReceiver extends BroadcastReceiver {
    final AccountControl control;

    AccountBroadcastReceiver(AccountControl control) {
        this.control = control;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log(null, "onReceive:" + action + this.control.context.getPackageName());
        // The package check means a login made for another app sharing this action is ignored
        // here.
        if (action.equals("com.sytadex.account.action.LOGIN")) {
            String pkg = intent.getStringExtra("pkg");
            if (pkg != null && pkg.equals(this.control.context.getPackageName())) {
                // Reloading must come before getAccountInfo, or accountData would be built from
                // stale cached state and the token set below would be the old one.
                this.control.localStore.loadAccountInfo();
                this.control.localStore.loadHistory();
                this.control.accountData = this.control.localStore.getAccountInfo();
                this.control.tokenManager.setToken(this.control.accountData.getTokenInfo());
                // The token is both set in memory and saved, so it survives a restart of the
                // process.
                this.control.tokenManager.saveToken(this.control.accountData.getTokenInfo());
                this.control.syncAccountInfo();
                this.control.loggedIn = true;
                // Runs last, after loggedIn is set, so the token-valid record is removed only once
                // the new login state is in place.
                this.control.localStore.deleteTokenValidInfo();
            }
        } else if (action.equals("com.sytadex.account.action.LOGOUT")) {
            // Unlike login, logout and token-invalid are handled without checking the pkg extra,
            // so they apply to every app that receives them.
            this.control.localStore.clearTokenValidCache();
            this.control.loggedIn = false;
            Logger.log(null, this.control.context.getPackageName() + " ," + "com.sytadex.account.action.LOGOUT");
        } else if (action.equals("com.sytadex.account.TOKEN_INVALID")) {
            this.control.localStore.clearTokenValidCache();
            this.control.loggedIn = false;
        }
    }
}
