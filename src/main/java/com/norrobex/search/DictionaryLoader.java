package com.norrobex.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

import jb.activity.mbook.NorroBexApplication;

/**
 * What the search dictionaries' loaders (KeywordLoader, HotWordLoader) share: the locale, the
 * preferences that remember how far a dictionary was loaded, one JSON request at a time, and
 * stopping.
 */
abstract class DictionaryLoader implements DataListener {
	private static final String PREFS = "search_dictionaries";

	private final String path;
	protected Context context = null;
	private String locale = null;
	protected volatile boolean stopped = false;
	private BaseRequest request = null;

	DictionaryLoader(String path) {
		this.path = path;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	protected String getLocale() {
		if (locale == null || locale.length() == 0) {
			locale = NorroBexApplication.getLanguage();
		}
		return locale;
	}

	protected SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Starts loading what comes after what is stored; does nothing when it is already loading. */
	public synchronized void beginLoading(Context ctx) {
		if (ctx == null || (request != null && request.isRunning())) {
			return;
		}
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		stopped = false;
		start();
	}

	/** Sends the first request of a load. */
	protected abstract void start();

	/** Asks the server for this dictionary with one number (a version or a page) in the locale. */
	protected void request(String name, int value) {
		request = new BaseRequest();
		request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		request.setPath(path);
		request.putIntParam(name, value);
		request.putQueryParam("mlocale", getLocale());
		request.setWeakListener(this);
		RequestManager.getInstance().execute(request);
	}

	public synchronized void stopLoading() {
		stopped = true;
	}

	/** The reply's text, or null when the load was stopped or the reply is empty. */
	protected String replyText(ProtocolElement element) {
		if (stopped || !(element instanceof TextNode)) {
			return null;
		}
		String text = ((TextNode) element).getText();
		return text == null || text.length() == 0 ? null : text;
	}

	@Override
	public void finish(BaseRequest req) {
	}

	@Override
	public void error(BaseRequest req) {
	}

	@Override
	public void notNetConnection(BaseRequest req) {
	}

	@Override
	public boolean isRecycle() {
		return stopped;
	}
}
