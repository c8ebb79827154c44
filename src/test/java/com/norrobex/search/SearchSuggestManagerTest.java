package com.norrobex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/** Local suggestions: a keyword matches the start of a word, letters also the start of its initials. */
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
		keys.add(keyword("The Lantern Keeper", "TLK", 30));
		keys.add(keyword("The Ninth Key", "TNK", 20));
		keys.add(keyword("斗破苍穹", "DPCQ", 10));
		dao.saveKeywords(keys);
		List<StreamHotWord> hot = new ArrayList<StreamHotWord>();
		hot.add(new StreamHotWord(0, "Mira Holt", 5, 2, 1001, "MH"));
		dao.saveHotWords(hot);
		// Both are written on the database's worker thread.
		for (int i = 0; i < 100 && (dao.queryJsonHotWords('D').isEmpty() || dao.queryStreamHotWords('M').isEmpty()); i++) {
			Thread.sleep(20);
		}

		SearchSuggestManager m = SearchSuggestManager.getInstance();
		m.clear();
		assertEquals("[The Lantern Keeper]", words(m.search("TL", 10)).toString());
		assertEquals("[The Ninth Key]", words(m.search("tn", 10)).toString());
		// A word prefix matches as typed (case counts); the heaviest comes first.
		assertEquals("[The Lantern Keeper, The Ninth Key]", words(m.search("The", 10)).toString());
		assertEquals("[]", words(m.search("the", 10)).toString());
		// Punctuation is ignored.
		assertEquals("[Mira Holt]", words(m.search("Mira!", 10)).toString());
		assertEquals("[Mira Holt]", words(m.search("mh", 10)).toString());
		// Chinese is matched on the characters, its initials pick the words to look at.
		assertEquals("[斗破苍穹]", words(m.search("斗破", 10)).toString());
		assertNull(m.search("zz", 10));
		assertNull(m.search("!!", 10));
		m.clear();
	}
}
