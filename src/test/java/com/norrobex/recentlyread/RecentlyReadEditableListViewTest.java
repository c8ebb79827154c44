package com.norrobex.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Recently read: books read so far by last read, removed in edit mode until read again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentlyReadEditableListViewTest {
	private Application app;
	private BookDao dao;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		dao = BookDao.getInstance();
		dao.init(app);
	}

	private long add(String name, float progress, long time) {
		BookRecord r = new BookRecord(name, "/sdcard/" + name + ".txt", 1);
		r.progress = progress;
		r.addedDate = new Date(time);
		return dao.addBook(r);
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The names shown, in order, of the books this test added. */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String n = ((BookRecord) list.getAdapter().getItem(i)).name;
			if (n.startsWith("rr_")) {
				out.add(n);
			}
		}
		return out;
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((BookRecord) list.getAdapter().getItem(i)).name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void readBooksNewestFirstAndRemovedUntilReadAgain() {
		long now = System.currentTimeMillis();
		long old = add("rr_old", 0.2f, now - 20000);
		add("rr_new", 0.5f, now - 10000);
		add("rr_unread", -1f, now - 5000);

		RecentlyReadEditableListView view = new RecentlyReadEditableListView(app, null);
		view.refresh();
		ListView list = findList(view);
		assertEquals(java.util.Arrays.asList("rr_new", "rr_old"), names(list));

		view.startEditing();
		assertTrue(view.isEditing());
		list.performItemClick(null, position(list, "rr_old"), 0);
		view.deleteSelected();
		assertFalse(view.isEditing());
		assertEquals(java.util.Arrays.asList("rr_new"), names(list));

		// a new read brings it back, at the top
		dao.updateLastRead((int) old, new Date(now + 60000));
		view.refresh();
		assertEquals(java.util.Arrays.asList("rr_old", "rr_new"), names(list));
	}
}
