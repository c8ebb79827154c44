package com.norrobex.account;

import android.content.Context;
import android.content.Intent;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.UserInfoResponse;

/**
 * The signed-in user's info (balances, level, links...), fetched with request 4012 and handed to
 * the listeners when it arrives.
 */
public class UserInfoManager extends InfoObservable implements DataListener {

	public static final String ACTION_USERINFO_CHANGED = "action_userinfo_ischange";

	private static UserInfoManager instance = null;

	private UserInfoManager() {
	}

	public static synchronized UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	/**
	 * Tells the app that the user's info changed on the server (a purchase, a sign-in...). With
	 * refresh the info is fetched again right away.
	 */
	public static void sendUserInfoChanged(Context context, boolean refresh) {
		if (context != null) {
			context.sendBroadcast(new Intent(ACTION_USERINFO_CHANGED));
		}
		if (refresh) {
			getInstance().requestUserInfo(false, AppConfig.token);
		}
	}

	/**
	 * Fetches the user's info. With useCache and info already held, the listeners get that info
	 * without a request.
	 */
	public void requestUserInfo(boolean useCache, String token) {
		if (useCache && info != null) {
			notifyInfoChanged();
			return;
		}
		BaseRequest request = new BaseRequest(4012);
		request.putQueryParam("isqqlogin", "1");
		request.putQueryParam("mac", AppConfig.macAddress);
		request.putQueryParam("imei", AppConfig.imei);
		if (token != null && token.length() > 0) {
			request.putQueryParam("token", token);
		}
		request.setListener(this, true);
		RequestManager.getInstance().execute(request);
	}

	public UserInfo getUserInfo() {
		return (UserInfo) info;
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement protocolObj) {
		if (protocolObj instanceof UserInfoResponse) {
			UserInfo userInfo = ((UserInfoResponse) protocolObj).getUserInfo();
			if (userInfo != null) {
				setInfo(userInfo);
			}
		}
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void error(BaseRequest request) {
		notifyToast(R.string.net_error_tip);
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		notifyToast(R.string.no_net_tip);
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
}
