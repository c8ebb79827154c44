/*
 * Runs one form-encoded HTTP POST on whatever thread executes it and reports the outcome through a
 * RequestCallback. Callers set the URL, parameters and callback, then submit hands the task to
 * RequestManager. run adds the common parameters, posts, calls onResponse or onError, and then
 * onFinish. Each callback is skipped when the callback is null or reports isRecycle.
 */
package com.norrobex.net;

import com.norrobex.AppConfig;
import com.norrobex.util.BaseCallback;
import com.norrobex.util.StartupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

@Deprecated
public class HttpRequestTask implements Runnable {

	private static String contentType = "application/xml";

	// all parameters
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Read by run; when null, results are dropped.
	 */
	private RequestCallback callback = null;

	// url
	private String url = "";

	public HttpRequestTask(String u) {
		this.url = u;
	}

	private void addHeaders(AbstractHttpMessage req) {
		req.addHeader("Accept",
				"application/octet-stream, application/vnd.wap.xhtml+xml, application/xml, text/vnd.wap.wml, text/html, application/xhtml+xml, image/jpeg;q=0.5, image/png;q=0.5, image/gif;q=0.5, image/*;q=0.6, video/*, audio/*, */*;q=0.6");
		req.addHeader("Accept-Encoding",
				"gbk, utf-8, utf-16, iso-8859-1;q=0.6, identity;q=0.1");

		req.addHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
	}

	private List<NameValuePair> buildFormEntries() {
		List<NameValuePair> pps = new ArrayList<NameValuePair>();
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {

			Map.Entry<String, String> mapEntry = (Map.Entry<String, String>) iterator
					.next();
			String key = mapEntry.getKey();
			String value = mapEntry.getValue();

			pps.add(new BasicNameValuePair(key, value));
		}

		return pps;
	}

	public String getUrl() {
		return url;
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	/**
	 * 添加自定义参数
	 * @param name
	 * @param value
	 */
	public void addParam(String name, String value) {
		// A repeated name keeps only the last value put into the map.
		params.put(name, value);
	}

	/**
	 * 添加自定义参数
	 * @param nvp
	 */
	public void addParams(List<NameValuePair> nvp) {
		for (NameValuePair p : nvp) {
			addParam(p.getName(), p.getValue());
		}
	}

	/**
	 * 提交请求
	 */
	public void submit() {
		RequestManager.getInstance().execute(this);
	}

	/**
	 * 添加公共参数
	 */
	public void addCommonParams() {
		// run calls this after the caller's addParam calls, so these common names overwrite any
		// caller value with the same name.
		addParam("sid", AppConfig.sessionId);
		addParam("gg", AppConfig.getUserId());

		addParam("acnt", AppConfig.account);
		addParam("vps", AppConfig.vps);
		addParam("pver", "5");
		addParam("channel", AppConfig.channel);
		// Optional values are sent only when set and non-empty, and goaccount only when non-zero.
		if (AppConfig.getProductType() != null && AppConfig.getProductType().length() != 0) {
			addParam("prdtype", AppConfig.getProductType());
		}
		if (AppConfig.pageTurnMode != null && AppConfig.pageTurnMode.length() != 0) {
			addParam("imsi", AppConfig.pageTurnMode);
		}
		addParam("versioncode", AppConfig.versionCode);
		addParam("csid", "1");
		if (AppConfig.goId != null && AppConfig.goId.length() != 0) {
			addParam("goid", AppConfig.goId);
		}
		if (AppConfig.goUserId != 0) {
			addParam("goaccount", "" + AppConfig.goUserId);
		}
	}

	@Override
	public void run() {

		addCommonParams();

		DefaultHttpClient client = null;
		try {

			client = new DefaultHttpClient();
			HttpParams httpp = client.getParams();

			int netType = NetworkUtil.getNetworkType(RequestManager
					.getInstance().getContext());
			// A type of -1 skips the request: onError is called without sending anything, and
			// onFinish still runs below.
			if (netType == -1) {
				if (callback != null && !callback.isRecycle())
					callback.onError(this);
			} else {
				httpp.setBooleanParameter("http.protocol.expect-continue",
						false);
				httpp.setParameter("http.useragent",
						"Mozilla/5.0 (Linux; U; Android 2.2; zh-cn; Desire_A8181 Build/FRF91) AppleWebKit/533.1 (KHTML, likeGecko) Version/4.0 Mobile Safari/533.1 ");
				// Both the read and connect timeouts are 20000 ms, that is 20 seconds.
				httpp.setParameter("http.socket.timeout", 20000);
				httpp.setParameter("http.connection.timeout", 20000);

				// Spaces are removed from the URL, so "a b" becomes "ab"; the unmodified url is
				// what gets recorded below.
				String finalurl = url.replace(" ", "");
				HttpPost post = new HttpPost(finalurl);

				addHeaders(post);

				post.setEntity(new UrlEncodedFormEntity(buildFormEntries(), "UTF-8"));
				HttpResponse response = client.execute(post);

				// Reached only when execute returns without throwing.
				StartupUtil.getInstance().record("request", url);

				if (callback != null && !callback.isRecycle())
					callback.onResponse(this, response);
			}
		} catch (Exception e) {
			// Any failure, including one from the post itself, is reported through onError.
			e.printStackTrace();
			if (callback != null && !callback.isRecycle())
				callback.onError(this);
		} finally {

			if (client != null) {
				// Shutting down the connection manager releases this client's connections whether
				// or not the request succeeded.
				client.getConnectionManager().shutdown();

			}

		}

		// Runs after success, error or the skipped request, so onFinish is the last callback of
		// every run.
		if (callback != null && !callback.isRecycle())
			callback.onFinish(this);

	}

	public interface RequestCallback extends BaseCallback {

		void onStart(HttpRequestTask task);

		void onResponse(HttpRequestTask task, HttpResponse response);

		void onError(HttpRequestTask task);

		void onFinish(HttpRequestTask task);

	}
}
