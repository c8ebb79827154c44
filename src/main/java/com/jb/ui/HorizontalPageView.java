package com.jb.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jb.f.layout.PageRenderer;
import com.jb.reader.ui.PageFlipBase;
import com.jb.reader.ui.PageSlot;

/**
 * "水平滑屏": the pages lie side by side and slide together to the left or right. With
 * {@link #vertical} set (VerticalPageView) they lie one under the other and slide up or down.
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
		float at = vertical ? moving.getOffsetY() : moving.getOffsetX();
		drawSlot(canvas, moving.getPage(), at);
		if (pageQueue.size() > 1) {
			// the page under the moving one follows at its right (below it when vertical)
			drawSlot(canvas, pageQueue.get(1).getPage(), at + (vertical ? getViewHeight() : getViewWidth()));
		}
	}

	private void drawSlot(Canvas canvas, PageRenderer page, float at) {
		if (page == null || page.isRecycle()) {
			return;
		}
		float x = vertical ? 0 : at, y = vertical ? at : 0;
		Bitmap bmp = page.getBitmap();
		if (bmp != null) {
			canvas.drawBitmap(bmp, x, y, paint);
		}
		int count = canvas.save();
		canvas.translate(0, y);
		drawPageAt(canvas, page, (int) x);
		canvas.restoreToCount(count);
	}
}
