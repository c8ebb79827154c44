package com.norrobex.search;

import com.norrobex.data.BookDao;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the search keyword dictionary page by page (SearchKeyPage:
 * {"totalpage","currentpage","startime","endtime","keylist":[{name,flag,weight,code,py}]}) into
 * BookDao, for the suggestions. The last page stored is remembered per locale, so a later start
 * goes on from there; resetProgress starts again from the first page.
 */
public class KeywordLoader extends DictionaryLoader {
	/** Pages kept back before they are written to the database together. */
	private static final int PAGES_PER_WRITE = 5;

	private static KeywordLoader instance = null;

	/** Keywords fetched but not yet written, and the page they reach. */
	private final List<JsonHotWord> pending = new ArrayList<JsonHotWord>();
	private int pendingPages = 0;
	private int pendingLastPage = 0;

	private KeywordLoader() {
		super("/books/v1/android/searchkeys?");
	}

	public static synchronized KeywordLoader getInstance() {
		if (instance == null) {
			instance = new KeywordLoader();
		}
		return instance;
	}

	/** Replaces the shared loader with a fresh one and returns it. */
	public static synchronized KeywordLoader renewInstance() {
		instance = new KeywordLoader();
		return instance;
	}

	/** Fetches the pages after the last one stored. */
	@Override
	protected void start() {
		request("page", prefs().getInt("keyword_page_" + getLocale(), 0) + 1);
	}

	/** Writes the keywords fetched so far to the database and records how far they reach. */
	public synchronized void flushCache() {
		if (pending.size() > 0) {
			BookDao.getInstance().saveKeywords(new ArrayList<JsonHotWord>(pending));
			pending.clear();
		}
		if (pendingLastPage > 0 && context != null) {
			prefs().edit().putInt("keyword_page_" + getLocale(), pendingLastPage).commit();
		}
		pendingPages = 0;
		pendingLastPage = 0;
	}

	/** Forgets how far the dictionary was loaded, so the next start fetches it from page 1. */
	public synchronized void resetProgress() {
		pending.clear();
		pendingPages = 0;
		pendingLastPage = 0;
		if (context != null) {
			prefs().edit().remove("keyword_page_" + getLocale()).commit();
		}
	}

	@Override
	public void handleData(BaseRequest req, ProtocolElement element) {
		String text = replyText(element);
		if (text == null) {
			return;
		}
		SearchKeyPage page;
		try {
			page = new SearchKeyPage(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			flushCache();
			return;
		}
		synchronized (this) {
			if (page.getKeyCount() > 0) {
				pending.addAll(page.getKeys());
			}
			pendingPages++;
			pendingLastPage = page.getCurrentPage();
			boolean more = page.getCurrentPage() < page.getTotalPage() && page.getKeyCount() > 0;
			if (!more || pendingPages >= PAGES_PER_WRITE) {
				flushCache();
			}
			if (more && !stopped) {
				request("page", page.getCurrentPage() + 1);
			}
		}
	}

	@Override
	public void error(BaseRequest req) {
		// What was fetched before the failure is kept; the next start goes on from there.
		flushCache();
	}

	@Override
	public void notNetConnection(BaseRequest req) {
		flushCache();
	}
}
