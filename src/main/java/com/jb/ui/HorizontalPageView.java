package com.jb.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jb.f.layout.PageRenderer;
import com.jb.reader.ui.PageFlipBase;
import com.jb.reader.ui.PageSlot;

/**
 * "水平滑屏": the pages lie side by side and slide together to the left or right.
 */
public class HorizontalPageView extends PageFlipBase {

	public HorizontalPageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageQueue.size() == 0) {
			drawEmptyMessage(canvas);
			return;
		}
		if (adapter == null || adapter.getState() != 3) {
			requestPageRefresh();
			return;
		}
		PageSlot moving = pageQueue.getFirst();
		drawSlot(canvas, moving.getPage(), moving.getOffsetX());
		if (pageQueue.size() > 1) {
			// the page under the moving one follows at its right
			drawSlot(canvas, pageQueue.get(1).getPage(), moving.getOffsetX() + getViewWidth());
		}
	}

	private void drawSlot(Canvas canvas, PageRenderer page, float x) {
		if (page == null || page.isRecycle()) {
			return;
		}
		Bitmap bmp = page.getBitmap();
		if (bmp != null) {
			canvas.drawBitmap(bmp, x, 0, paint);
		}
		drawPageAt(canvas, page, (int) x);
	}
}
