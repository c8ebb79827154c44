package com.jb.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.TextLine;
import com.jb.reader.ui.PageFlipBase;
import com.jb.reader.ui.PageSlot;

/**
 * "上下滑屏": the pages lie one under the other and slide up or down; a drag or a tap in the
 * upper or lower third turns the page.
 */
public class VerticalPageView extends PageFlipBase {

	public VerticalPageView(Context context) {
		super(context);
		vertical = true;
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
		drawSlot(canvas, moving.getPage(), moving.getOffsetY());
		if (pageQueue.size() > 1) {
			drawSlot(canvas, pageQueue.get(1).getPage(), moving.getOffsetY() + getViewHeight());
		}
	}

	private void drawSlot(Canvas canvas, PageRenderer page, float y) {
		if (page == null || page.isRecycle()) {
			return;
		}
		Bitmap bmp = page.getBitmap();
		if (bmp != null) {
			canvas.drawBitmap(bmp, 0, y, paint);
		}
		int count = canvas.save();
		canvas.translate(0, y);
		drawPageAt(canvas, page, 0);
		canvas.restoreToCount(count);
	}

	/** First line of the page on screen, or null. */
	public TextLine getCurrentLine() {
		PageRenderer page = current;
		if (page == null && pageQueue.size() > 0) {
			page = pageQueue.getFirst().getPage();
		}
		if (page == null || page.getItems().size() == 0) {
			return null;
		}
		return page.getItems().get(0);
	}
}
