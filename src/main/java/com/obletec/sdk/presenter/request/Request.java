package com.obletec.sdk.presenter.request;

import android.os.Bundle;

import com.obletec.sdk.util.StorageUtil;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 业务请求: one call of the content service's interface, its parameters and where its answer is
 * cached.
 */
public abstract class Request {

	protected int requestId;

	protected Bundle params = new Bundle();

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public Bundle getParams() {
		return params;
	}

	public void setParams(Bundle params) {
		this.params = params == null ? new Bundle() : params;
	}

	/**
	 * The service's interface name; the request goes to <server>/obletec/<name>.
	 */
	public abstract String getInterfaceName();

	/**
	 * The parameter names sent, in order.
	 */
	protected abstract String[] getParamNames();

	/**
	 * Tells apart the cached answers of one request type, e.g. by content id.
	 */
	public String getCacheKey() {
		return null;
	}

	public String getQueryString() {
		StringBuilder sb = new StringBuilder();
		for (String name : getParamNames()) {
			String value = params.getString(name);
			if (value == null) {
				continue;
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
		return sb.toString();
	}

	/**
	 * Where the answer is kept for the presenter to read; the same name AbsPresenter reads.
	 */
	public String getCacheFileName() {
		StringBuilder sb = new StringBuilder(StorageUtil.getOrCreateCacheDir());
		sb.append(getClass().getSimpleName());
		if (!StringUtil.isBlank(getCacheKey())) {
			sb.append("_").append(getCacheKey());
		}
		sb.append(".json");
		return sb.toString();
	}

	/**
	 * Extra values handed back with the result, given the answer's body (may be null).
	 */
	public Bundle getExtra(String responseBody) {
		return new Bundle();
	}
}
