/*
 * Applies a login response to AppConfig and notifies every listener in SessionManager. A null
 * response wipes the stored credentials, bumps SessionManager.loginVersion and reports state 2. A
 * LoginRequest instead copies its account fields and reports state 1. Both paths then broadcast
 * "action_ggnum_chg" carrying the previous user id, and save the user info.
 */
package com.norrobex.cache;

import android.content.Context;
import android.content.Intent;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.messages.LoginRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.stat.StatReporter;

class LoginResponseHandler implements DataListener
{
	private final Context context;
	
	LoginResponseHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public void error(final BaseRequest request) {
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement root) {
		// Read before any change, so the broadcast can carry the id that was replaced.
		String oldggnum = AppConfig.getUserId();
		if (null == root){
			AppConfig.setUserId("");				
			AppConfig.password = "";				
			AppConfig.sessionId = "";
			AppConfig.sessionKey = "";
			AppConfig.sessionTicket = "";						
			AppConfig.device = "";	
			
			SessionManager.loginVersion ++;
			
			for(SessionListener l : SessionManager.listeners) {
				l.onTaskStateChanged(2);
			}
		}else{
			
			LoginRequest login = (LoginRequest) root;			
			AppConfig.setUserId(login.getAccount());
			AppConfig.password = login.getPassword();
			AppConfig.rememberMe = login.isRememberMe();
			AppConfig.autoLogin = login.isAutoLogin();
			AppConfig.device = login.getDevice();
			
			for(SessionListener l : SessionManager.listeners) {
				l.onTaskStateChanged(1);
			}
			StatReporter.countEvent("auto_login");
		}
		
		Intent ggnumchgIntent = new Intent();
		ggnumchgIntent.setAction("action_ggnum_chg");
		ggnumchgIntent.putExtra("oldggnum", oldggnum);
		context.sendBroadcast(ggnumchgIntent);
		UserInfoStore.getInstance().saveUserInfo();
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		// Errors and a missing connection are reported as state 2, but without clearing
		// credentials or sending the broadcast.
		for(SessionListener l : SessionManager.listeners) {
			l.onTaskStateChanged(2);
		}
	}
};
