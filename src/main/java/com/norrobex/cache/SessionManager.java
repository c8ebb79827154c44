/*
 * Static login helper. login sends request 4476 with AppConfig's MAC and IMEI, adding Alipay
 * fields when AppConfig.alipayLogin is set. The response goes to LoginResponseHandler, which
 * notifies the listeners registered here. requestConfig separately fetches an access token through
 * ConfigResponseHandler.
 */
package com.norrobex.cache;

import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;

import java.util.ArrayList;

public class SessionManager{
	
	static ArrayList<SessionListener> listeners = new ArrayList<SessionListener>();

	/**
	 * Starts at -1; LoginResponseHandler increments it each time a login response comes back
	 * empty.
	 */
	public static int loginVersion = -1;

	public static int getLoginProtocolId()
	{
		// Must equal the id used in login, since AppStartupManager keys its task maps by this
		// value.
		return 4476;
	}

	public static void login(Context ctx) {
		BaseRequest loginRequest = new BaseRequest(4476);
		loginRequest.putQueryParam("mac", AppConfig.macAddress);
		loginRequest.putQueryParam("imei", AppConfig.imei);
		if (AppConfig.alipayLogin)
		{
			loginRequest.putQueryParam("alipay_UserId", AppConfig.alipayUserId);
			loginRequest.putQueryParam("alipay_authCode", AppConfig.alipayAuthCode);
			loginRequest.putQueryParam("alipay_appId", AppConfig.alipayAppId);
			loginRequest.putQueryParam("alipay_version", AppConfig.alipayVersion);
			loginRequest.putQueryParam("alipay_ClientVersion", AppConfig.alipayClientVersion);
			loginRequest.putQueryParam("alipay_source", AppConfig.alipaySource);		
		}
		loginRequest.setListener(new LoginResponseHandler(ctx), true);
		RequestManager.getInstance().execute(loginRequest);		
	}

	public static void addListener(SessionListener l){
		// Keeps one entry per listener, so repeated addListener calls don't cause repeated
		// notifications.
		if(!listeners.contains(l))
			listeners.add(l);
	}
	
	// requests the access token config and saves it
	 public static void requestConfig(){
		 BaseRequest r = new BaseRequest(4563);
		 r.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		 r.setListener(new ConfigResponseHandler(), true);
		 // Parsed as JSON, with file caching turned off for this request.
		 r.setCacheToFile(false);
		 r.execute();
		}
	
}
