package jb.activity.mbook.ViewFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.BookRecomActivity;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.special.BookSpecialActivity;
import com.norrobex.topic.BookTopicActivity;

import jb.activity.mbook.business.topic.TopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** openRecInfo sends each record type to its screen with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecomViewFactoryTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static RecInfo rec(int rtype, int id, String name, String href) {
		RecInfo r = new RecInfo();
		r.setRType(rtype);
		r.setId(id);
		r.setName(name);
		r.setHref(href);
		return r;
	}

	private Intent open(RecInfo r) {
		RecomViewFactory.getInstance().openRecInfo(activity, r);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aBookOpensItsIntroduction() {
		Intent i = open(rec(1, 1001, "The Lantern Keeper", ""));
		assertEquals(BookIntroductionActivity.class.getName(), i.getComponent().getClassName());
		RecInfo passed = i.getParcelableExtra("BOOKINFO_KEY");
		assertEquals(1001, passed.getId());
	}

	@Test
	public void aSearchWordOpensTheSearchPage() {
		Intent i = open(rec(6, 0, "Salt and Iron", ""));
		assertEquals(SearchRecomActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Salt and Iron", i.getStringExtra("search_key_word"));
		assertEquals(1, i.getIntExtra("search_st", 0));
	}

	@Test
	public void topicsSpecialsAndSubPages() {
		assertEquals(BookTopicActivity.class.getName(), open(rec(10, 0, "Topics", "")).getComponent().getClassName());

		Intent special = open(rec(11, 0, "Specials", "http://127.0.0.1/book60/auto?funid=4546&name=Picks"));
		assertEquals(BookSpecialActivity.class.getName(), special.getComponent().getClassName());
		assertEquals(4546, special.getIntExtra("funid", 0));
		assertEquals("Picks", special.getStringExtra("name"));

		// Without a funid in the href, the record's id names the sub-page.
		Intent sub = open(rec(15, 4300, "Free books", ""));
		assertEquals(BookRecomActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals(4300, sub.getIntExtra("funid", 0));
		assertEquals("Free books", sub.getStringExtra("name"));
	}

	@Test
	public void aCommunityTopicOpensWithItsId() {
		Intent i = open(rec(21, 2, "Favourite endings", ""));
		assertEquals(TopicActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("topicId", 0));
		assertEquals("Favourite endings", i.getStringExtra("topicName"));
	}

	@Test
	public void typeFourteenAndEmptyLinksOpenNothing() {
		assertNull(open(rec(14, 1, "x", "")));
		assertNull(open(rec(99, 1, "x", "")));
		RecomViewFactory.getInstance().openRecInfo(activity, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
