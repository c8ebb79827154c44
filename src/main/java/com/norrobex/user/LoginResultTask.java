/*
 * Runs on the UI thread with a login reply and branches on its type. An AccountResponse is split
 * by whether the request URL contains FT_USER_REG=1: that branch accepts any message containing
 * "10", stores the QQ openid, posts the GG info request and sets loginAttempts to 2, while the
 * other branch needs "100", picks the GG info request by action type and sets loginAttempts to 1.
 * A later ActionResponse for fun id 4479 stores the token and uses loginAttempts to decide how to
 * leave the screen. Exceptions thrown inside are caught and printed.
 */
package com.norrobex.user;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ToastUtil;
import com.norrobex.util.UrlParams;

class LoginResultTask implements Runnable {
	
	LoginResultTask(LoginView loginView, final ProtocolElement response, final BaseRequest request) {
		owner = loginView;
		this.response = response;
		this.request = request;
	}
	private final LoginView owner;
	private final ProtocolElement response;
	private final BaseRequest request;
	
	public void run() {
		try {
			if (response instanceof AccountResponse) {
				final AccountResponse accountResponse = (AccountResponse) response;
				// Requests whose URL contains FT_USER_REG=1 take the branch that sets the QQ login
				// state; every other request takes the branch below.
				if (request.buildUrl().contains("FT_USER_REG=1")) {
					owner.progressView.setVisibility(View.GONE);
					final String errorCode = accountResponse.getMsg();
					// Success is a substring test: any message containing "10", such as "100" or
					// "101", counts; otherwise the text after the first four characters is
					// toasted.
					if (-1 == errorCode.indexOf("10")) {
						StatReporter.countEvent("login_failure");
						final String errorMsg = errorCode.substring(4);
						Toast.makeText(owner.activity, errorMsg, Toast.LENGTH_SHORT).show();
					} else {
						// The account recorded is the saved account when one exists, otherwise the
						// user id from the reply.
						if (owner.savedAccount == null || owner.savedAccount.equals("")) {
							accountResponse.setAccount(accountResponse.getUserInfo().getUserId());
						} else {
							accountResponse.setAccount(owner.savedAccount);
						}
						UserInfoStore.getInstance().setQqOpenid(owner.openId);
						final BaseRequest nextRequest = owner.activity.postGGinfoRequest(accountResponse, owner.savedAccount, 3,
								owner);
						nextRequest.execute();
						// A value of 2 makes the later 4479 reply send request 4012 and return to
						// the account page.
						owner.loginAttempts = 2;
						owner.activity.loginSuccess(accountResponse, owner.ready);
						UserInfoStore.getInstance().setQqLogin(true);
						// ref=1 in the request URL adds a success toast here.
						final String needResume = UrlParams.getString(request.buildUrl(), "ref");
						if (needResume.equals("1")) {
							Toast.makeText(owner.activity, R.string.login_success, Toast.LENGTH_SHORT).show();
						}
						// "100" is tested before "101"; "101" does not contain "100", so a "101"
						// message reaches the second branch and sends both the (1, 3) and (2, 3)
						// requests.
						if (-1 != errorCode.indexOf("100")) {
							final String url = UrlParams.buildRequestUrl(2, 3);
							final ProtocolRequest request = new ProtocolRequest(url, ProtocolType.NOTPARSER);
							RequestManager.getInstance().execute(request);
						} else if (-1 != errorCode.indexOf("101")) {
							String url = UrlParams.buildRequestUrl(1, 3);
							ProtocolRequest request = new ProtocolRequest(url, ProtocolType.NOTPARSER);
							RequestManager.getInstance().execute(request);

							url = UrlParams.buildRequestUrl(2, 3);
							request = new ProtocolRequest(url, ProtocolType.NOTPARSER);
							RequestManager.getInstance().execute(request);
						}
					}
				} else {
					final String errorCode = accountResponse.getMsg();
					// This branch requires "100" anywhere in the message; otherwise the progress
					// view is hidden and the text after the first four characters is toasted.
					if (-1 == errorCode.indexOf("100")) {
						if (owner.progressView != null) {
							owner.progressView.setVisibility(View.GONE);
						}
						final String errorMsg = errorCode.substring(4);
						Toast.makeText(owner.activity, errorMsg, Toast.LENGTH_SHORT).show();
					} else {
						final String phone = accountResponse.getUserInfo().getMobile();
						final String currentUserId = accountResponse.getAccount();
						// Phone login is flagged only when the reply's mobile and account are both
						// non-empty and equal.
						if (!phone.equals("") && !accountResponse.getAccount().equals("") && phone.equals(currentUserId)) {
							UserInfoStore.getInstance().setPhoneLogin(true);
						}
						final String userId = accountResponse.getUserInfo().getUserId();
						BaseRequest nextRequest = null;
						final int actionType = accountResponse.getActionType();
						// Action type picks the identity and mode: 0 sends the user id with mode
						// 1, 1 sends the phone with mode 2, and 2 or any other value sends the
						// account with mode 4.
						if (actionType == 0) {
							nextRequest = owner.activity.postGGinfoRequest(accountResponse, userId, 1, owner);
						} else if (1 == actionType) {
							nextRequest = owner.activity.postGGinfoRequest(accountResponse, phone, 2,
									owner);
						} else if (2 == actionType) {
							nextRequest = owner.activity.postGGinfoRequest(accountResponse, currentUserId, 4,
									owner);
						} else {
							nextRequest = owner.activity.postGGinfoRequest(accountResponse, currentUserId, 4,
									owner);
						}
						nextRequest.setParseMode(ProtocolType.ACTION_RESULT);
						nextRequest.execute();
						// A value of 1 makes the later 4479 reply finish or return based on the
						// ref parameter.
						owner.loginAttempts = 1;
						owner.activity.loginSuccess(accountResponse, owner.ready);
						final String url = UrlParams.buildRequestUrl(2, 1);
						final ProtocolRequest request = new ProtocolRequest(url, ProtocolType.NOTPARSER);
						RequestManager.getInstance().execute(request);
					}
				}
			} else if (response instanceof ActionResponse) {
				final ActionResponse actionResponse = (ActionResponse) response;
				final int funId = actionResponse.getFunId();
				final int flag = actionResponse.getFlag();
				final String msg = actionResponse.getMessage();
				owner.progressView.setVisibility(View.GONE);
				// Only fun id 4479 replies are acted on; others just hide the progress view above.
				if (funId == 4479) {
					if (1 == flag) {
						AppConfig.token = actionResponse.getToken();
						UserInfoStore.getInstance().setGgToken(AppConfig.token);
						if (1 == owner.loginAttempts) {
							String needResume = UrlParams.getString(request.buildUrl(), "ref");
							// An empty ref finishes the hosting activity after an optional
							// server-message toast; ref=1 toasts success and returns to the
							// account page; other values do nothing more.
							if (needResume.equals("")) {
								if ((msg != null) && (msg.length() > 0)) {
									ToastUtil.showToast(owner.activity, msg, Toast.LENGTH_LONG);
								}
								((Activity) owner.getContext()).finish();
							} else if (needResume.equals("1")) {
								Toast.makeText(owner.activity, R.string.login_success, Toast.LENGTH_SHORT).show();
								((PageNavigator) owner.getContext()).BackToAccount();
							}
						} else if (2 == owner.loginAttempts) {
							BaseRequest nextRequest = new BaseRequest(4012);
							nextRequest.putQueryParam("isqqlogin", "1");
							nextRequest.putQueryParam("mac", AppConfig.macAddress);
							nextRequest.putQueryParam("imei", AppConfig.imei);
							RequestManager.getInstance().execute(nextRequest);
							((PageNavigator) owner.getContext()).BackToAccount();
						}
					} else {
						// A flag other than 1 shows the server message as a short toast.
						Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
