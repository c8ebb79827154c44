/*
 * Singleton that tracks the signed-in account. refreshAccount runs AccountRefreshTask on a new
 * thread, whose message reaches AccountHandler, which fills accountInfo and calls syncAccount.
 * AccountCallback then handles the server reply by updating the stored user or logging out. Gold
 * changes reported through IGoldChangedObserver trigger the same refresh.
 */
package com.norrobex.account2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sytadex.go.account.AccountControl;
import com.sytadex.go.account.GOAccountPurchaseSDK;
import com.sytadex.go.account.purchase.IGoldChangedObserver;
import com.norrobex.AppConfig;
import com.norrobex.account.InfoObservable;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.setting2.UserInfoStore;

import java.util.HashSet;
import java.util.Set;

public class AccountManager extends InfoObservable implements IGoldChangedObserver{
	AccountControl accountControl;
	AccountInfo accountInfo;
	static AccountManager instance=null;
	static Context appContext;
	Object lock = new Object();
	Set<AccountManager> observers = new HashSet<AccountManager>();
	int refreshRetryCount = 0;
	
	Handler handler = new AccountHandler(this);
	
	/**
	 * appContext is stored before construction because the constructor reads it. Contexts passed
	 * on later calls are ignored.
	 */
	public static AccountManager getInstance(Context appContext) {
		if (instance==null) {
			AccountManager.appContext = appContext;
			instance = new AccountManager();
		}
		return instance;
	}
	
	/**
	 * Receivers of "action_ggnum_chg" get the previous user id under "oldggnum", so they can
	 * compare it with the current AppConfig user id.
	 */
	void broadcastGgnumChange(String oldGGnum){
		Intent intent = new Intent();
		intent.setAction("action_ggnum_chg");
		intent.putExtra("oldggnum", oldGGnum);
		AccountManager.appContext.sendBroadcast(intent);
	}
	
	/**
	 * Clears every local trace of the account: accountInfo, the ids in AppConfig and the
	 * observable info. It then saves the emptied user info, broadcasts the old id and finally
	 * notifies observers, so listeners already see the cleared state.
	 */
	final void logout() {
		String oldGgnum = AppConfig.getUserId();
		accountInfo = null;
		AppConfig.goUserId = 0L;
		AppConfig.goId = "";
		AppConfig.setUserId("");
		info = null;
		UserInfoStore store = UserInfoStore.getInstance();
		store.saveUserInfo();
		broadcastGgnumChange(oldGgnum);
		notifyInfoChanged();
	}
	
	@Override
	public void onGoldChanged() {
		refreshAccount();
	}
	
	
	
	public AccountManager() {
		accountControl = AccountControl.getInstance(appContext);
		accountInfo = new AccountInfo();
	}

	/**
	 * get user last login info from the go account client.
	 */
	public void refreshAccount() {
		new Thread(new AccountRefreshTask(this)).start();
	}
	
	/**
	 * The limit is checked once before the loop, and each observer refreshed adds one to the
	 * count. With one queued observer, refreshes stop once refreshRetryCount reaches 5, until a
	 * successful sync resets it.
	 */
	public void refreshObservers() {
		int obervercount = observers.size();
		if (obervercount>0&&refreshRetryCount<5){
			for (AccountManager observer:observers) {
				refreshRetryCount++;
				observer.refreshAccount();
			}
		}
	}
	
	public void syncAccount() {
		BaseRequest request = new BaseRequest(4524);
		request.putQueryParam("goaccount", String.valueOf(accountInfo.userId));
		request.putQueryParam("goid", accountInfo.goId);
		request.setListener(new AccountCallback(this), true);
		RequestManager.getInstance().execute(request);
	}
	
	/**
	 * open recharge view.
	 */
	public void openRecharge() {
		GOAccountPurchaseSDK.gotoRecharge(appContext, 0);
	}
	
	/**
	 * open profile view.
	 */
	public void openAccountCenter() {
		GOAccountPurchaseSDK.gotoAccount(appContext, 1, String.valueOf(AppConfig.channel));
	}
	
	public AccountInfo getAccountInfo() {
		// After logout the field is null, so callers get an empty AccountInfo with a null userId
		// and zero gold instead of null.
		return accountInfo==null?new AccountInfo():accountInfo;
	}
}
