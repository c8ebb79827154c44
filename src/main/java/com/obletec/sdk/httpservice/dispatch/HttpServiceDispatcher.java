package com.obletec.sdk.httpservice.dispatch;

import android.os.Bundle;

import com.norrobex.AppConfig;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.aidl.IHttpCallback;
import com.obletec.sdk.httpservice.aidl.IHttpService;
import com.obletec.sdk.httpservice.config.HttpConfig;
import com.obletec.sdk.presenter.request.Request;
import com.obletec.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's requests, one after another off the calling thread, to the content service under
 * the app's server (<serverUrl>/obletec/<interface>?<params>, GET). The answer's body is written
 * to the request's cache file, then the callback gets the result code: the "result-code" header
 * (0 = success), or for the token call ("authenticate4") the HTTP status. No answer gives "-1".
 */
public class HttpServiceDispatcher implements IHttpService {
	private static final String TAG = "HttpServiceDispatcher";

	private static HttpServiceDispatcher instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized HttpServiceDispatcher getInstance() {
		if (instance == null) {
			instance = new HttpServiceDispatcher();
		}
		return instance;
	}

	public void submit(final Request request, final IHttpCallback callback) {
		executor.execute(new Runnable() {
			public void run() {
				execute(request, callback);
			}
		});
	}

	@Override
	public void sendRequest(Request request, IHttpCallback callback) {
		submit(request, callback);
	}

	String buildUrl(Request request) {
		StringBuilder sb = new StringBuilder(AppConfig.serverUrl);
		sb.append(HttpConfig.SERVICE_PATH).append(request.getInterfaceName());
		String query = request.getQueryString();
		if (query.length() > 0) {
			sb.append('?').append(query);
		}
		return sb.toString();
	}

	void execute(Request request, IHttpCallback callback) {
		String responseCode = "-1";
		String body = null;
		File cacheFile = new File(request.getCacheFileName());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(buildUrl(request)).openConnection();
			conn.setConnectTimeout(HttpConfig.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpConfig.READ_TIMEOUT);
			String clientId = ObleTec.getInstance().getClientID();
			if (clientId != null) {
				conn.setRequestProperty("client_id", clientId);
			}
			String token = ObleTec.getInstance().getTokenID();
			if (token != null) {
				conn.setRequestProperty("access_token", token);
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			body = in == null ? "" : readAll(in);
			if ("authenticate4".equals(request.getInterfaceName())) {
				responseCode = String.valueOf(status);
			} else {
				String header = conn.getHeaderField("result-code");
				if (header != null && header.trim().length() > 0) {
					responseCode = header.trim();
				} else {
					responseCode = status == HttpURLConnection.HTTP_OK ? "0" : String.valueOf(status);
				}
			}
			writeFile(cacheFile, body);
		} catch (IOException e) {
			Logger.error(TAG, request.getInterfaceName() + " failed: " + e);
			// no stale answer may be read for this call
			cacheFile.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		Bundle extra = request.getExtra(body);
		extra.putString("reqInterfaceName", request.getInterfaceName());
		extra.putInt("requestId", request.getRequestId());
		if (callback != null) {
			callback.onHttpResult(responseCode, null, extra);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void writeFile(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
