package jb.activity.mbook.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Thin coloured bar drawn by SwipeRefreshLayout at its top or bottom edge. While the user pulls,
 * it grows from the middle by the pull's scale (0..1); while running, bands of its four colours
 * sweep out from the middle.
 */
class SwipeProgressBar {
	private static final int CYCLE_MS = 2000;

	private final View parent;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bounds = new Rect();
	private int[] colors = { 0xB3000000, 0x80000000, 0x4D000000, 0x1A000000 };
	private float scale;
	private boolean running;
	private long startTime;

	SwipeProgressBar(View parent) {
		this.parent = parent;
	}

	void setColorScheme(int color1, int color2, int color3, int color4) {
		colors = new int[] { color1, color2, color3, color4 };
	}

	/** How far the pull has gone towards the trigger point, 0..1. */
	void setScale(float scale) {
		this.scale = Math.max(0f, Math.min(1f, scale));
		startTime = 0;
		parent.postInvalidate();
	}

	void start() {
		if (!running) {
			scale = 0;
			startTime = System.currentTimeMillis();
			running = true;
			parent.postInvalidate();
		}
	}

	void stop() {
		if (running) {
			scale = 0;
			running = false;
			parent.postInvalidate();
		}
	}

	boolean isRunning() {
		return running || scale > 0;
	}

	void setBounds(int left, int top, int right, int bottom) {
		bounds.set(left, top, right, bottom);
	}

	void draw(Canvas canvas) {
		int width = bounds.width();
		if (width <= 0 || bounds.height() <= 0) {
			return;
		}
		int cx = bounds.centerX();
		int save = canvas.save();
		canvas.clipRect(bounds);
		if (running) {
			long elapsed = (System.currentTimeMillis() - startTime) % CYCLE_MS;
			float phase = elapsed / (float) CYCLE_MS * colors.length;
			int index = (int) phase;
			float fraction = phase - index;
			paint.setColor(colors[index % colors.length]);
			canvas.drawRect(bounds, paint);
			paint.setColor(colors[(index + 1) % colors.length]);
			float half = width / 2f * fraction;
			canvas.drawRect(cx - half, bounds.top, cx + half, bounds.bottom, paint);
			parent.postInvalidate();
		} else if (scale > 0) {
			paint.setColor(colors[0]);
			float half = width / 2f * scale;
			canvas.drawRect(cx - half, bounds.top, cx + half, bounds.bottom, paint);
		}
		canvas.restoreToCount(save);
	}
}
