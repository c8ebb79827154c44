package com.norrobex.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrobex.data.BookDao;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.NorroBexApplication;

/**
 * Downloads the hot search word list ({"version":N,"words":[{name,weight,flag,code,py}]}) into
 * BookDao when the server has a newer version than the one stored for the locale.
 */
public class HotWordLoader implements DataListener {
	private static final String PREFS = "search_dictionaries";
	private static final String PATH = "/books/v1/android/hotwords?";

	private static HotWordLoader instance = null;

	private Context context = null;
	private String locale = null;
	private volatile boolean stopped = false;
	private BaseRequest request = null;
	/** Words fetched but not yet written, and the version they belong to. */
	private final List<StreamHotWord> pending = new ArrayList<StreamHotWord>();
	private int pendingVersion = 0;

	public static synchronized HotWordLoader getInstance() {
		if (instance == null) {
			instance = new HotWordLoader();
		}
		return instance;
	}

	/** Replaces the shared loader with a fresh one and returns it. */
	public static synchronized HotWordLoader renewInstance() {
		instance = new HotWordLoader();
		return instance;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	private String getLocale() {
		if (locale == null || locale.length() == 0) {
			locale = NorroBexApplication.getLanguage();
		}
		return locale;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Asks for the list newer than the stored version; does nothing when it is already loading. */
	public synchronized void beginLoading(Context ctx) {
		if (ctx == null || (request != null && request.isRunning())) {
			return;
		}
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		stopped = false;
		request = new BaseRequest();
		request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		request.setPath(PATH);
		request.putIntParam("version", prefs().getInt("hotword_version_" + getLocale(), 0));
		request.putQueryParam("mlocale", getLocale());
		request.setWeakListener(this);
		RequestManager.getInstance().execute(request);
	}

	public synchronized void stopLoading() {
		stopped = true;
	}

	/** Writes the words fetched so far to the database and records their version. */
	public synchronized void flushCache() {
		if (pending.size() > 0) {
			BookDao.getInstance().saveHotWords(new ArrayList<StreamHotWord>(pending));
			pending.clear();
		}
		if (pendingVersion > 0 && context != null) {
			prefs().edit().putInt("hotword_version_" + getLocale(), pendingVersion).commit();
		}
		pendingVersion = 0;
	}

	/** Forgets the stored version, so the next start fetches the whole list again. */
	public synchronized void resetVersion() {
		pending.clear();
		pendingVersion = 0;
		if (context != null) {
			prefs().edit().remove("hotword_version_" + getLocale()).commit();
		}
	}

	@Override
	public void handleData(BaseRequest req, ProtocolElement element) {
		if (stopped || !(element instanceof TextNode)) {
			return;
		}
		String text = ((TextNode) element).getText();
		if (text == null || text.length() == 0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text);
			int version = json.optInt("version", 0);
			JSONArray words = json.optJSONArray("words");
			if (words == null || words.length() == 0) {
				return;
			}
			synchronized (this) {
				for (int i = 0; i < words.length(); i++) {
					JSONObject w = words.optJSONObject(i);
					if (w == null || w.optString("name", "").length() == 0) {
						continue;
					}
					pending.add(new StreamHotWord(0, w.optString("name"), w.optInt("weight"), w.optInt("flag"),
							w.optInt("code"), w.optString("py", "")));
				}
				pendingVersion = version;
				flushCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
