package com.obletec.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.norrobex.AppConfig;
import com.obletec.sdk.httpservice.config.HttpConfig;
import com.obletec.sdk.model.SDKProperties;
import com.obletec.sdk.model.TokenInfo;
import com.obletec.sdk.prefs.ReaderPreferences;
import com.obletec.sdk.presenter.ChapterInfoPresenter;
import com.obletec.sdk.presenter.ChapterListPresenter;
import com.obletec.sdk.presenter.ContentInfoPresenter;
import com.obletec.sdk.presenter.TokenPresenter;
import com.obletec.sdk.security.FileCache;
import com.obletec.sdk.security.KeyManager;
import com.obletec.sdk.util.CacheUtil;
import com.obletec.sdk.util.PreferenceUtil;
import com.obletec.sdk.util.StorageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The SDK's entry point. Each request answers the given Handler with one Message (what: 76 content
 * info, 2 chapter info, 67 chapter list, 1010 token), whose data Bundle holds the int "resultCode"
 * and the parsed result ("contentInfo", "chapterInfo", "volumeList", "token").
 */
public class ObleTec {

	public enum ServerType {
		FORMAL, CO_DEBUG, TEST
	}

	/** 服务器类型 */
	public static ServerType mServerType = ServerType.FORMAL;

	private static ObleTec instance;

	private Context appContext;
	private SDKProperties properties;
	private String localCertPath;
	private TokenInfo accessToken;

	private String openId;
	private String userToken;
	private String userName;

	public static synchronized ObleTec getInstance() {
		if (instance == null) {
			instance = new ObleTec();
		}
		return instance;
	}

	public void init(Context context, SDKProperties sdkProperties) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		properties = sdkProperties;
		accessToken = CacheUtil.load(appContext);
		ReaderPreferences.load(appContext);
		PreferenceUtil.loadChannel();
		StorageUtil.initCertPath();
	}

	public Context getAppContext() {
		return appContext;
	}

	public String getLocalCertPath() {
		return localCertPath;
	}

	public void setLocalCertPath(String path) {
		localCertPath = path;
	}

	public String getClientID() {
		return properties == null ? null : properties.getClientId();
	}

	public String getChannelCode() {
		return properties == null ? null : properties.getChannelCode();
	}

	/**
	 * Where the order page sends the user back to when an order is done: the app's server, whose
	 * content service answers under /obletec/.
	 */
	public String getRedirectUri() {
		return AppConfig.serverUrl + HttpConfig.SERVICE_PATH + "orderResult";
	}

	/**
	 * The order page (a POST of getOrderPostParamData).
	 */
	public String getOrderUrl() {
		return AppConfig.serverUrl + HttpConfig.SERVICE_PATH + "order";
	}

	// ---- user and token ----

	/**
	 * The third-party user the next getAccessToken signs in.
	 */
	public void setUserInfo(String openId, String token, String name) {
		this.openId = openId;
		this.userToken = token;
		this.userName = name;
	}

	public void getAccessToken(Handler handler) {
		Bundle params = new Bundle();
		params.putString("client_id", getClientID());
		params.putString("client_secret", properties == null ? null : properties.getClientSecret());
		params.putString("grant_type", "third_party");
		params.putString("ext_uid", openId);
		params.putString("ext_token", userToken);
		params.putString("ext_name", userName);
		params.putString("channel", getChannelCode());
		new TokenPresenter(appContext, handler).execute(params);
	}

	public void setAccessToken(TokenInfo tokenInfo) {
		accessToken = tokenInfo;
	}

	public TokenInfo getAccessTokenInfo() {
		return accessToken;
	}

	public String getTokenID() {
		return accessToken == null ? null : accessToken.tokenid;
	}

	public String getTokenExtUid() {
		return accessToken == null ? null : accessToken.ext_uid;
	}

	/**
	 * Signs the user out of the content service: token, user and keys are forgotten.
	 */
	public void clearSSOAuthenticationInfo() {
		accessToken = null;
		openId = null;
		userToken = null;
		userName = null;
		KeyManager.extUid = null;
		KeyManager.sessionKey = null;
		FileCache.getInstance().clear();
		if (appContext != null) {
			PreferenceUtil.setTokenId(null);
			CacheUtil.save(appContext);
		}
	}

	// ---- content ----

	public void getContentInfo(String contentId, Handler handler) {
		Bundle params = new Bundle();
		params.putString("contentId", contentId);
		params.putString("token", getTokenID());
		new ContentInfoPresenter(appContext, handler).execute(params);
	}

	public void getChapterInfo(String contentId, String chapterId, String saleVersion, String userType,
			String contentSource, Handler handler) {
		Bundle params = new Bundle();
		params.putString("contentId", contentId);
		params.putString("chapterId", chapterId);
		params.putString("saleVersion", saleVersion);
		params.putString("userType", userType);
		params.putString("contentSource", contentSource);
		params.putString("token", getTokenID());
		new ChapterInfoPresenter(appContext, handler).execute(params);
	}

	public void getChapterList(String contentId, String contentSource, String requestInfo, Handler handler) {
		Bundle params = new Bundle();
		params.putString("contentId", contentId);
		params.putString("contentSource", contentSource);
		params.putString("requestInfo", requestInfo);
		params.putString("token", getTokenID());
		new ChapterListPresenter(appContext, handler).execute(params);
	}

	/**
	 * The form data of an order (POSTed to getOrderUrl): the caller's checksum and time stamp,
	 * what is bought, where to return, the caller's own parameters, the result wanted on success
	 * and the payment mode, with this app's client id and the user's token.
	 */
	public String getOrderPostParamData(String checkSum, String timeStamp, String contentId, String chapterId,
			String redirectUri, String parameters, String result, String paymentMode) {
		StringBuilder sb = new StringBuilder();
		append(sb, "client_id", getClientID());
		append(sb, "token", getTokenID());
		append(sb, "checksum", checkSum);
		append(sb, "timestamp", timeStamp);
		append(sb, "contentId", contentId);
		append(sb, "chapterId", chapterId);
		append(sb, "redirect_uri", redirectUri);
		append(sb, "parameters", parameters);
		append(sb, "result", result);
		append(sb, "paymentMode", paymentMode);
		return sb.toString();
	}

	private static void append(StringBuilder sb, String name, String value) {
		if (value == null) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('&');
		}
		try {
			sb.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			sb.append(name).append('=').append(value);
		}
	}
}
