package com.obletec.sdk.security;

import com.norrobex.AppConfig;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.c.callback.DownloadListener;
import com.obletec.sdk.httpservice.config.HttpConfig;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StringUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Content keys: the session's key, the user they belong to, and the key of each encrypted block,
 * fetched from the content service (<serverUrl>/obletec/getKey?keyId=..&sessionKey=.. answering
 * {"key":"..."}) and kept in FileCache.
 */
public class KeyManager {
	public static String sessionKey;

	/** the user the keys were fetched for */
	public static String extUid;

	/**
	 * The key of keyId, or null when the service gives none. Blocks; call it off the UI thread.
	 */
	public static String getKey(String keyId, DownloadListener listener) {
		if (StringUtil.isBlank(keyId)) {
			return null;
		}
		String key = FileCache.getInstance().get(keyId);
		if (key != null) {
			return key;
		}
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder(AppConfig.serverUrl).append(HttpConfig.SERVICE_PATH)
					.append("getKey?keyId=").append(URLEncoder.encode(keyId, "UTF-8"));
			if (sessionKey != null) {
				url.append("&sessionKey=").append(URLEncoder.encode(sessionKey, "UTF-8"));
			}
			String token = ObleTec.getInstance().getTokenID();
			if (token != null) {
				url.append("&token=").append(URLEncoder.encode(token, "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(HttpConfig.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpConfig.READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			key = new JSONObject(out.toString("UTF-8")).optString("key", null);
			if (!StringUtil.isBlank(key)) {
				FileCache.getInstance().put(keyId, key);
				if (listener != null) {
					listener.onProgress(100);
				}
				return key;
			}
		} catch (Exception e) {
			Logger.error("KeyManager", "getKey " + keyId + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
