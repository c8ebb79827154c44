package com.norrobex.recom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.util.ImageLoader;

import jb.activity.mbook.ViewFactory.BookRecomLargeImageBanner;
import jb.activity.mbook.ViewFactory.BookRecomSearchBookListView;
import jb.activity.mbook.ViewFactory.BookRecomSearchKeyWordView;
import jb.activity.mbook.ViewFactory.BookRecomSearchSelectView;
import jb.activity.mbook.ViewFactory.NewBookRecomPuzzleView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The store's block views bind their block. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreBlockViewsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static RecBlock block(int style, String title, JSONObject... recs) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject r : recs) {
			list.put(r);
		}
		return new RecBlock(new JSONObject().put("style", style).put("title", title).put("reclist", list));
	}

	private static JSONObject rec(int rtype, int rcss, String name, String href) throws Exception {
		return new JSONObject().put("rtype", rtype).put("rcss", rcss).put("name", name).put("bookname", name)
				.put("author", "A").put("href", href);
	}

	/** The texts of every TextView under the view, in order. */
	private static List<String> texts(View v) {
		List<String> l = new ArrayList<String>();
		if (v instanceof TextView) {
			l.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				l.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return l;
	}

	@Test
	public void theRankBlockNumbersItsBooksAndKeepsTheMoreLinkLast() throws Exception {
		BookRecomStart view = new BookRecomStart(activity, null);
		view.addItem(block(8, "Top books", rec(1, 5, "First", ""), rec(1, 5, "Second", ""),
				rec(15, 6, "All rankings", "http://h/book60/auto?funid=4002")));
		assertEquals("[Top books, 1, First, A, 2, Second, A, All rankings]", texts(view).toString());
	}

	@Test
	public void textLinksStandTwoARow() throws Exception {
		BookRecomTextLinkItem view = new BookRecomTextLinkItem(activity, null);
		view.addItem(block(7, "Links", rec(6, 0, "a", ""), rec(6, 0, "b", ""), rec(6, 0, "c", "")));
		assertEquals("[Links, a, b, c]", texts(view).toString());
		LinearLayout content = (LinearLayout) view.getChildAt(0);
		// The title, then two rows.
		assertEquals(3, content.getChildCount());
	}

	@Test
	public void theTabBarMarksTheCurrentPageAndHandsTapsToItsListener() throws Exception {
		BookRecomTabView.currentFunId = 4628;
		BookRecomTabView view = new BookRecomTabView(activity);
		final List<String> links = new ArrayList<String>();
		view.setListener(new BookRecomTabView.TabViewListener() {
			public void applyFunIdLink(String url) {
				links.add(url);
				BookRecomTabView.currentFunId = 4480;
			}
		});
		view.addItem(block(9, "Tabs", rec(0, 0, "Featured", "http://h/book60/auto?funid=4631"),
				rec(0, 0, "Popular", "http://h/book60/auto?funid=4628"), rec(0, 0, "New", "http://h/book60/auto?funid=4480")));
		assertEquals(3, view.getChildCount());
		assertTrue(view.getChildAt(1).isSelected());
		view.getChildAt(2).performClick();
		assertEquals("[http://h/book60/auto?funid=4480]", links.toString());
		assertTrue(view.getChildAt(2).isSelected());
		assertTrue(!view.getChildAt(1).isSelected());
	}

	@Test
	public void theBlankHeadTakesNoSpace() {
		BookBlankHead head = new BookBlankHead(activity, null);
		head.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(0, head.getMeasuredHeight());
	}

	@Test
	public void hotSearchesWithFewerWordsThanSlotsShowEveryWord() throws Exception {
		BookRecomSearchKeyWordView view = new BookRecomSearchKeyWordView(activity, null);
		view.addItem(block(119, "Hot searches", rec(6, 0, "salt", ""), rec(6, 0, "sea", ""), rec(6, 0, "lantern", ""),
				rec(6, 0, "keeper", ""), rec(6, 0, "tide", "")));
		List<String> shown = new ArrayList<String>();
		for (View touchable : view.getTouchables()) {
			shown.addAll(texts(touchable));
		}
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("salt", "sea", "lantern", "keeper", "tide")));
	}

	@Test
	public void blocksWithTooFewEntriesIgnoreTapsOnTheirEmptyParts() throws Exception {
		// a banner block sent without entries
		BookRecomLargeImageBanner banner = new BookRecomLargeImageBanner(activity, null);
		banner.addItem(block(116, "Banner"));
		banner.getChildAt(0).performClick();
		// a filter entry block without entries
		BookRecomSearchSelectView select = new BookRecomSearchSelectView(activity, null);
		select.addItem(block(121, "Filter"));
		select.findViewById(R.id.ly).performClick();
		// a puzzle block of one book: its two other panels stay empty
		NewBookRecomPuzzleView puzzle = new NewBookRecomPuzzleView(activity, null);
		puzzle.addItem(block(102, "Puzzle", rec(1, 0, "Only", "")));
		puzzle.findViewById(R.id.book_recom_llyt_right_top).performClick();
		// a search list block sent without a reclist at all
		BookRecomSearchBookListView found = new BookRecomSearchBookListView(activity, null);
		found.addItem(new RecBlock(new JSONObject().put("style", 120).put("title", "Found")));
		assertEquals(0, found.getChildCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A cover still in the image cache stays usable when a view that asked for it has gone. */
	@Test
	public void aCachedCoverOutlivesAViewThatWentAway() {
		ImageLoader loader = ImageLoader.getInstance();
		Bitmap cover = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		loader.memoryCache.put("cover-7", new WeakReference<Bitmap>(cover));
		loader.loadBitmap(null, null, "cover-7", new ImageLoader.ImageLoadCallback() {
			public boolean isRecycle() {
				return true;
			}

			public void imageLoaded(Bitmap bitmap, String url) {
			}
		}, true);
		assertFalse(cover.isRecycled());
	}
}
