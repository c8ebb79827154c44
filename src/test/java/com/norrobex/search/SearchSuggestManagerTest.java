package com.norrobex.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norrobex.data.BookDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Local suggestions (words no other test stores, as the database outlives a test): a keyword matches the start of a word, letters also the start of its initials. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchSuggestManagerTest {

	private static JsonHotWord keyword(String name, String py, int weight) throws Exception {
		return new JsonHotWord(new JSONObject().put("name", name).put("py", py).put("weight", weight)
				.put("flag", 1).put("code", 1));
	}

	private static List<String> words(List<SearchInfo> found) {
		List<String> l = new ArrayList<String>();
		if (found != null) {
			for (SearchInfo i : found) {
				l.add(i.getKeyword());
			}
		}
		return l;
	}

	@Test
	public void keywordsAndInitialsMatchFromTheStart() throws Exception {
		BookDao dao = BookDao.getInstance();
		dao.init(RuntimeEnvironment.getApplication());
		List<JsonHotWord> keys = new ArrayList<JsonHotWord>();
		keys.add(keyword("Zephyr Lantern Keeper", "ZLK", 30));
		keys.add(keyword("Zephyr Ninth Key", "ZNK", 20));
		keys.add(keyword("斗破苍穹", "DPCQ", 10));
		dao.saveKeywords(keys);
		List<StreamHotWord> hot = new ArrayList<StreamHotWord>();
		hot.add(new StreamHotWord(0, "Quillon Brask", 5, 2, 1001, "QB"));
		dao.saveHotWords(hot);
		// Both are written on the database's worker thread.
		for (int i = 0; i < 100 && (dao.queryJsonHotWords('D').isEmpty() || dao.queryStreamHotWords('Q').isEmpty()); i++) {
			Thread.sleep(20);
		}

		SearchSuggestManager m = SearchSuggestManager.getInstance();
		m.clear();
		assertEquals("[Zephyr Lantern Keeper]", words(m.search("ZL", 10)).toString());
		assertEquals("[Zephyr Ninth Key]", words(m.search("zn", 10)).toString());
		// A word prefix matches as typed (case counts); the heaviest comes first.
		assertEquals("[Zephyr Lantern Keeper, Zephyr Ninth Key]", words(m.search("Zephyr", 10)).toString());
		assertEquals("[]", words(m.search("zephyr", 10)).toString());
		// Punctuation is ignored.
		assertEquals("[Quillon Brask]", words(m.search("Quillon!", 10)).toString());
		assertEquals("[Quillon Brask]", words(m.search("qb", 10)).toString());
		// Chinese is matched on the characters, its initials pick the words to look at.
		assertEquals("[斗破苍穹]", words(m.search("斗破", 10)).toString());
		assertEquals("[]", words(m.search("zx", 10)).toString());
		assertEquals("[]", words(m.search("!!", 10)).toString());
		m.clear();
	}
}
