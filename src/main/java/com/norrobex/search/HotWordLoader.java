package com.norrobex.search;

import com.norrobex.data.BookDao;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the hot search word list ({"version":N,"words":[{name,weight,flag,code,py}]}) into
 * BookDao when the server has a newer version than the one stored for the locale.
 */
public class HotWordLoader extends DictionaryLoader {
	private static HotWordLoader instance = null;

	/** Words fetched but not yet written, and the version they belong to. */
	private final List<StreamHotWord> pending = new ArrayList<StreamHotWord>();
	private int pendingVersion = 0;

	private HotWordLoader() {
		super("/books/v1/android/hotwords?");
	}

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

	/** Asks for the list newer than the stored version. */
	@Override
	protected void start() {
		request("version", prefs().getInt("hotword_version_" + getLocale(), 0));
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
		String text = replyText(element);
		if (text == null) {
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
}
