package com.norrobex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pager under the main screen and the tabbed pages: it turns screens and reports the one reached. */
@RunWith(RobolectricTestRunner.class)
public class HorizonScrollLayoutTest {
	private HorizonScrollLayout pages;
	private final List<String> completed = new ArrayList<String>();
	private boolean intercept = true;
	private Canvas frame;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pages = new HorizonScrollLayout(activity);
		for (int i = 0; i < 3; i++) {
			// pages take touches themselves, as lists and grids do
			View page = new View(activity);
			page.setClickable(true);
			pages.addView(page);
		}
		activity.setContentView(pages, new FrameLayout.LayoutParams(300, 400));
		pages.setScrollCompleteListener(new HorizonScrollLayout.ScrollCompleteListener() {
			@Override
			public void onScrollCompleted(int screen, int previousScreen) {
				completed.add(previousScreen + "->" + screen);
			}

			@Override
			public boolean canbeIntercept(float x, float y, int screen, int mode) {
				return intercept;
			}
		});
		frame = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		frames();
	}

	/** The host draws no frames of its own; the scroll moves as the layout is drawn. */
	private void frames() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pages.getRootView().draw(frame);
		}
	}

	private void drag(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 10; i++)
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, toX, 200, 0));
		frames();
	}

	@Test
	public void slidesToAScreenAndReportsIt() {
		pages.scrollToScreen(2);
		frames();
		assertEquals(2, pages.getCurrentScreen());
		assertEquals(600, pages.getScrollX());
		// past the last screen it stops at the last one; circular it wraps round
		pages.scrollToScreen(5);
		frames();
		assertEquals(2, pages.getCurrentScreen());
		pages.setCircular(true);
		pages.scrollToScreen(3);
		frames();
		assertEquals(0, pages.getCurrentScreen());
		pages.setCurrentScreen(1);
		assertEquals(300, pages.getScrollX());
		assertEquals("[0->2, 2->0, 0->1]", completed.toString());
	}

	@Test
	public void dragTurnsThePageOnlyWhenTheHostLetsIt() {
		drag(280, 40);
		assertEquals(1, pages.getCurrentScreen());
		drag(40, 280);
		assertEquals(0, pages.getCurrentScreen());
		// a short drag springs back
		drag(200, 150);
		assertEquals(0, pages.getCurrentScreen());
		assertEquals(0, pages.getScrollX());
		intercept = false;
		drag(280, 40);
		assertEquals(0, pages.getCurrentScreen());
		assertEquals("[0->1, 1->0]", completed.toString());
	}
}
