package com.norrobex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.norrobex.listpage.RequestClickListener;

/** A list page's paging: the end of the list asks for more once, through its footer's states. */
@RunWith(RobolectricTestRunner.class)
public class ListViewExtTest {

	@Test
	public void reachingTheEndAsksOnceThroughTheFooter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ListViewExt list = new ListViewExt(activity);
		final ListViewBottom bottom = new ListViewBottom(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++)
			rows.add("row " + i);
		list.addFooterView(bottom);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list, new FrameLayout.LayoutParams(320, 480));
		final int[] asked = { 0 };
		// as the list screens wire it: the end of the list taps the footer, which asks its listener
		list.setLoadMoreListener(new ListViewExt.LoadMoreListener() {
			@Override
			public void onLoadMore(int state) {
				if (state == ListViewExt.STATE_BOTTOM)
					bottom.onClick(bottom);
			}
		});
		bottom.setRequestClickListener(new RequestClickListener() {
			@Override
			public void onRequestClick(View button) {
				asked[0]++;
			}
		});
		bottom.setState(ListViewBottom.STATE_MORE);
		idle();

		fling(list, 20000);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		assertEquals(1, asked[0]);
		assertEquals(ListViewBottom.STATE_LOADING, bottom.getState());
		// while loading, taps and further arrivals ask nothing
		bottom.performClick();
		fling(list, -20000);
		fling(list, 20000);
		assertEquals(1, asked[0]);

		// a failed page leaves the retry state: a tap asks again
		bottom.setState(ListViewBottom.STATE_ERROR);
		bottom.performClick();
		assertEquals(2, asked[0]);
		// the last page hides the footer
		bottom.setState(ListViewBottom.STATE_NONE);
		bottom.performClick();
		assertEquals(2, asked[0]);
		assertEquals(0, bottom.getPaddingTop());
		assertEquals(View.GONE, ((ViewGroup) bottom).getChildAt(1).getVisibility());
	}

	private static void fling(ListViewExt list, int velocity) {
		list.fling(velocity);
		for (int i = 0; i < 60; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
