package com.norrobex.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.protocol.messages.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.FunTextRequest;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.util.UrlParams;

import java.net.URLEncoder;
import java.util.ArrayList;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * The sign-in screen. It shows the login view (own account, QQ, Facebook, links to phone
 * registration and password recovery) or the registration view, and does the work both share:
 * the passport registration request, taking a signed-in account into the app, and the token
 * request 4479 that follows every sign-in.
 */
public class UserLoginActivity extends BaseActivity implements DataListener {

	public static enum LoginViewType {
		USERLOGIN, REGISTRATION
	}

	private UserLoginActivity activity = this;
	private LoginView loginView = null;
	private RegistrationView registrationView = null;
	private LoginViewType viewType = LoginViewType.USERLOGIN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewType(LoginViewType.USERLOGIN);
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		if (loginView != null) {
			loginView.topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
					SkinResources.getSearchIconDrawable(activity));
		}
		if (registrationView != null) {
			registrationView.topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
					SkinResources.getSearchIconDrawable(activity));
		}
	}

	@Override
	public int getFunid() {
		return -1025;
	}

	/**
	 * Shows the login or the registration view. Each view is built once; the registration form is
	 * cleared each time it is shown again.
	 */
	public void setContentViewType(LoginViewType type) {
		viewType = type;
		if (type == LoginViewType.REGISTRATION) {
			if (registrationView == null) {
				registrationView = new RegistrationView(this);
				ActivityHelper.initTopView(activity, registrationView.topView);
			} else {
				registrationView.reset();
			}
			setContentView(registrationView);
		} else {
			if (loginView == null) {
				loginView = new LoginView(this);
				ActivityHelper.initTopView(activity, loginView.topView);
			} else {
				loginView.refreshUserIdList();
			}
			setContentView(loginView);
		}
		applySkinChanged();
	}

	/**
	 * Back on the registration view returns to the login view; on the login view it closes the
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && viewType == LoginViewType.REGISTRATION) {
			setContentViewType(LoginViewType.USERLOGIN);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the passport registration of name and password; mobile is sent when not empty. The
	 * reply (an AccountResponse, "100" on success) goes to the listener.
	 */
	public ProtocolRequest getRegisterRequest(String name, String password, String mobile, DataListener listener) {
		String regUrl = AppConfig.urlConfig.getRegUrl();
		StringBuffer sb = new StringBuffer(regUrl);
		if (-1 == regUrl.indexOf('?')) {
			sb.append('?');
		} else {
			sb.append('&');
		}
		sb.append("FT_USER_NAME=").append(URLEncoder.encode(name));
		sb.append("&FT_USER_PASS=").append(URLEncoder.encode(password));
		sb.append("&FT_USER_SID=1");
		if (mobile != null && !mobile.equals("")) {
			sb.append("&FT_USER_MOBILE=").append(URLEncoder.encode(mobile));
		}
		ProtocolRequest request = new ProtocolRequest(sb.toString(), ProtocolType.REG_PARSER);
		request.setWeakListener(listener);
		request.execute();
		return request;
	}

	/**
	 * Builds request 4479, which hands out the token of a signed-in account. loginClass tells how
	 * the user signed in (1 by number, 2 by phone, 3 by a third party, 4 by account name) and id
	 * is what was signed in with; an empty id falls back to the response's account. The reply is
	 * an ActionResponse for the listener; the caller executes the request.
	 */
	public BaseRequest postGGinfoRequest(AccountResponse response, String id, int loginClass, DataListener listener) {
		UserInfo info = response.getUserInfo();
		if (id == null || id.equals("")) {
			id = response.getAccount();
		}
		String mobile = info != null && info.getMobile() != null ? info.getMobile() : "";
		String url = UrlParams.buildFunUrl(4479);
		url = UrlParams.setParam(url, "imei", AppConfig.imei);
		url = UrlParams.setParam(url, "mac", AppConfig.macAddress);
		url = UrlParams.setParam(url, "gg", info != null ? info.getUserId() : AppConfig.getUserId());
		// The new session id goes with it: the caller may send this before loginSuccess stores it.
		url = UrlParams.setParam(url, "sid", info != null ? info.getSessionId() : AppConfig.sessionId);
		url = UrlParams.setParam(url, "imsi", AppConfig.pageTurnMode);
		url = UrlParams.setParam(url, "phone", mobile);
		url = UrlParams.setParam(url, "account", id == null ? "" : id);
		url = UrlParams.setParam(url, "loginclass", loginClass);
		BaseRequest request = new BaseRequest(url);
		request.setParseMode(ProtocolType.ACTION_RESULT);
		request.setWeakListener(listener);
		return request;
	}

	/**
	 * Takes a signed-in account into the app: its number, phone, session and password are kept
	 * and saved (the password only is kept when rememberPassword), the app is told the user
	 * changed ("action_ggnum_chg" with the previous number as "oldggnum"), and the ids of request
	 * 4486 are fetched.
	 */
	public void loginSuccess(AccountResponse response, boolean rememberPassword) {
		String oldUserId = AppConfig.getUserId();
		UserInfo info = response.getUserInfo();
		if (info != null) {
			AppConfig.setUserId(info.getUserId());
			AppConfig.mobile = info.getMobile();
			AppConfig.phoneNum = info.getMobile();
			AppConfig.userName = info.getUserName();
			AppConfig.sessionId = info.getSessionId();
		}
		AppConfig.account = response.getAccount();
		AppConfig.password = response.getPass();
		AppConfig.rememberPw = rememberPassword ? "1" : "0";
		if (AppConfig.mobile != null && !AppConfig.mobile.equals("")) {
			AppConfig.savedUserId = AppConfig.mobile;
		}
		UserInfoStore.getInstance().saveUserInfo();
		Intent intent = new Intent();
		intent.setAction("action_ggnum_chg");
		intent.putExtra("oldggnum", oldUserId);
		sendBroadcast(intent);

		BaseRequest request = new BaseRequest(4486);
		request.setParseMode(ProtocolType.MONTHLY_BOOKLIST);
		request.setListener(this, true);
		request.execute();
	}

	/**
	 * The reply of 4486: comma-separated ids ("3,15,7") that replace AppConfig.idList.
	 */
	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		if (response instanceof FunTextRequest) {
			String idText = ((FunTextRequest) response).getText();
			if (idText != null && idText.length() != 0) {
				String[] ids = idText.split(",");
				ArrayList<Integer> idList = new ArrayList<Integer>();
				for (String id : ids) {
					idList.add(Integer.parseInt(id.trim()));
				}
				AppConfig.idList = idList;
			}
		}
	}

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}
}
