/*
 * Draws one line of text that scrolls leftward across the view, driven by a background thread.
 * setScrollText measures the text and sets the restart offset, then startScroll launches run,
 * which calls postInvalidate each tick and moves the inner ScrollText left by a fixed step; onDraw
 * paints it at its current x. The thread sleeps pauseDelay on its first tick and scrollDelay after
 * that, and stops once running is cleared or scrollThread no longer points to it.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;

public class MarqueeText extends TextView implements Runnable {

	private Context context;
	private ScrollText textDrawer;
	private int textSize;
	private float scrollStartX;
	private int baselineOffset;
	private int scrollStep;
	private boolean pausing;
	private float textWidth;
	private long pauseDelay, scrollDelay;
	private volatile Thread scrollThread;
	private volatile boolean running;

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		textSize = 0;
		scrollStartX = 0f;
		// The baseline sits 3 dp below the text size and each tick moves 2 dp, both converted to
		// pixels through the screen density.
		baselineOffset = (int) (3 * ScreenUtil.density);
		scrollStep = (int) (2 * ScreenUtil.density);
		pausing = false;
		textWidth = 0f;
		pauseDelay = 120;
		scrollDelay = 80;
		scrollThread = null;
		running = false;

		textSize = getContext().getResources().getDimensionPixelSize(R.dimen.intro_textSize);
		textDrawer = new ScrollText("", 0, textSize + baselineOffset, scrollStep);
	}

	public void startScroll() {
		// A thread starts only while none is recorded and the restart offset does not exceed the
		// measured text width.
		if (scrollStartX <= textWidth && scrollThread == null) {
			// pausing makes the first tick sleep pauseDelay instead of scrollDelay.
			pausing = true;
			running = true;
			scrollThread = new Thread(this);
			scrollThread.start();
		}
	}

	public void setScrollDelays(long pauseDelay, long scrollDelay) {
		if (pauseDelay > 0l) {
			this.pauseDelay = pauseDelay;
		}
		if (scrollDelay > 0l) {
			this.scrollDelay = scrollDelay;
		}
	}

	public void setScrollText(String text, float scrollStartX) {
		if (textDrawer != null && scrollStartX > 0f) {
			textDrawer.setText(text);
			this.scrollStartX = scrollStartX;

			invalidate();
			startScroll();
		}
	}

	public void stopScroll() {
		// The loop exits after its current sleep. Clearing scrollThread lets
		// startScroll create a fresh thread.
		running = false;
		scrollThread = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0x00000000);
		textDrawer.draw(canvas);
	}

	@Override
	public void run() {
		try {
			while (running && scrollThread == Thread.currentThread()) {
				postInvalidate();

				if (pausing) {
					Thread.sleep(pauseDelay);
					pausing = false;
				} else {
					Thread.sleep(scrollDelay);
				}

				// Checked again after the sleep so a thread stopped or replaced while sleeping
				// exits without moving the text.
				if (!running || scrollThread != Thread.currentThread()) {
					break;
				}
				textDrawer.advance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ScrollText {
		private Paint paint = new Paint();
		private String text;
		private float x, y;
		private float step;
		private float width;

		public ScrollText(String text, float x, float y, float step) {
			this.text = text;
			this.x = x;
			this.y = y;
			this.step = step;

			paint.setColor(context.getResources().getColor(R.color.book_intro_bookname));
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);

			width = paint.measureText(text);
		}

		public void advance() {
			x -= step;

			// Once the text's right end passes the left edge it restarts at scrollStartX; with
			// width 100 and step 2, x goes 0, -2, ... -100, -102 and then jumps back.
			if (x < -width)
				x = scrollStartX;
		}

		public void draw(Canvas canvas) {
			canvas.drawText(text, x, y, paint);
		}

		public void setText(String text) {
			this.text = text;
			width = MarqueeText.this.textWidth = paint.measureText(this.text);
		}
	}
}
