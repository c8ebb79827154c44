package com.jb.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A page-sized bitmap with its canvas and paint, into which one page is drawn.
 */
public class PageBuffer {
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint paint;

	PageBuffer(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		canvas = new Canvas(bitmap);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	boolean fits(int width, int height) {
		return !bitmap.isRecycled() && bitmap.getWidth() == width && bitmap.getHeight() == height;
	}

	void recycle() {
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
