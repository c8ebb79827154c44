package jb.activity.mbook.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pull down to refresh, pull up to load more, once each until the running one ends. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutTest {
	private SwipeRefreshLayout layout;

	private void pull(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void pullsCallRefreshAndLoadMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new SwipeRefreshLayout(activity);
		layout.addView(new ListView(activity));
		activity.setContentView(layout, new FrameLayout.LayoutParams(320, 800));
		shadowOf(Looper.getMainLooper()).idle();
		final int[] calls = { 0, 0 };
		final StringBuilder states = new StringBuilder();
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}
		});
		layout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				calls[1]++;
			}
		});
		layout.setOnScrollStateListener(new SwipeRefreshLayout.OnScrollStateListener() {
			@Override
			public void onScrollStateChanged(SwipeRefreshLayout l, SwipeRefreshLayout.ScrollState oldState, SwipeRefreshLayout.ScrollState newState) {
				states.append(newState).append(' ');
			}
		});
		layout.setPullDownEnabled(true);
		layout.setPullUpEnabled(true);

		pull(100, 700);
		assertEquals(1, calls[0]);
		// still refreshing: no second refresh, no load-more
		pull(100, 700);
		pull(700, 100);
		assertEquals(1, calls[0]);
		assertEquals(0, calls[1]);
		layout.setRefreshing(false);

		pull(700, 100);
		assertEquals(1, calls[1]);
		layout.setLoading(false);
		// a short pull does nothing
		pull(380, 400);
		// pull-up off
		layout.setPullUpEnabled(false);
		pull(700, 100);
		assertEquals("[1, 1]", java.util.Arrays.toString(calls));
		assertEquals("TOP BOTTOM TOP BOTTOM ", states.toString());
	}
}
