package com.norrobex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrobex.AppConfig;
import com.norrobex.account2.AccountManager;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.cache.AppStartupManager;

/**
 * The main screen's receiver for the 14 actions that registerMessageReceivers adds. It runs on the
 * UI thread.
 */
class ShowDialogTask extends BroadcastReceiver {
	final BookFragmentActivity activity;

	ShowDialogTask(BookFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null)
			return;
		ShelfFragment shelf = activity.bookshelfFragment;
		if (BookFragmentActivity.ACTION_MSGCOUNT.equals(action)) {
			// AppConfig.messageCount was set before the broadcast.
			if (shelf != null)
				shelf.updateNewMark();
		} else if (BookFragmentActivity.ACTION_VERSION_UPDATE.equals(action)) {
			// The help row of the side menu carries the new-version point.
			if (shelf != null && shelf.menuView != null)
				shelf.menuView.setExpanded(intent.getBooleanExtra(BookFragmentActivity.EXTRA_ISNEW, false));
		} else if (BookFragmentActivity.ACTION_GGNUM_CHANGE.equals(action)) {
			// Another user: the shelf syncs with the new account and the account views refresh.
			activity.needAccountRefresh = true;
			CloudSyncManager.setUploadFlag(true);
			CloudSyncManager.getInstance().startSync(activity, false);
			if (shelf != null)
				shelf.refresh();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// Startup requests that failed for want of a network are sent again.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
			if (info != null && info.isConnected())
				AppStartupManager.getInstance(context).refresh(false);
		} else if (BookFragmentActivity.ACTION_SLIDEMEU_MSG_CHANGE.equals(action)) {
			if (shelf != null)
				shelf.setMenuHasNew(intent.getBooleanExtra(BookFragmentActivity.EXTRA_ISNEW, false));
		} else if (BookFragmentActivity.ACTION_SLIDEMEU_MSG_CHANGE_REGET.equals(action)) {
			// The menu answers with ACTION_SLIDEMEU_MSG_CHANGE.
			if (shelf != null && shelf.menuView != null)
				shelf.menuView.initView();
		} else if ("broadcast_buy".equals(action)) {
			// A purchase changes the balance.
			activity.needAccountRefresh = true;
		} else if (BookFragmentActivity.ACTION_SLIDEMEU_UPDATE_APP.equals(action)) {
			String url = intent.getStringExtra(BookFragmentActivity.EXTRA_UPDATE_APP_URL);
			if (url != null && url.length() > 0)
				activity.updateApp(url);
		} else if (BookFragmentActivity.ACTION_SLIDEMEU_SIGN_ISCHANG.equals(action)) {
			// The sign-in row's point depends on the day of the last sign-in.
			if (shelf != null && shelf.menuView != null)
				shelf.menuView.refreshList();
		} else if ("action_userinfo_ischange".equals(action)) {
			activity.needAccountRefresh = true;
		} else if (action.startsWith("com.sytadex.account.")) {
			// TOKEN_INVALID, INFO_CHANGED, LOGOUT, LOAD_DATA_SUCCESS of the GO account client.
			if ("go".equals(AppConfig.getProductType()))
				AccountManager.getInstance(activity).refreshAccount();
			activity.needAccountRefresh = true;
		}
	}
}
