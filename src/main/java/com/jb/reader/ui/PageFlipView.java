/*
 * Draws a horizontal page flip. With the scheduler in state 3, the second queued page is painted
 * flat at 0 and the first page is painted over it, shifted by its own offsetX, with an optional
 * edge drawable along the first slot's left side. Any other state posts a page refresh, and an
 * empty queue shows the empty-book message.
 */
package com.jb.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PageFlipView extends PageFlipBase
{
	/**
	 * Null means no edge is drawn.
	 */
	protected Drawable edgeDrawable = null;

	public PageFlipView(Context context) {
		super(context);
	}

	public void setEdgeDrawable(Drawable d) {
		edgeDrawable = d;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		@SuppressWarnings("unused")
		long msec = System.currentTimeMillis();

		if (pageQueue.size() == 0) {
			drawEmptyMessage(canvas);
		}
		else {
			if (adapter.getState() == 3)
			{
				// Painting runs back to front, so the moving front page covers the page beneath
				// it.
				if (pageQueue.size() > 1) {
					PageSlot second = pageQueue.get(1);
					Bitmap bmp = second.getPage().getBitmap();
					if (bmp == null)
						bmp = second.getPage().getBitmap();
					if (bmp != null)
						canvas.drawBitmap(second.getPage().getBitmap(), 0, 0, paint);

					drawPageAt(canvas, second.getPage(), 0);
				}

				if (pageQueue.size() > 0) {
					PageSlot queue0 = pageQueue.getFirst();

					if (queue0.getPage().getBitmap() != null)
						canvas.drawBitmap(queue0.getPage().getBitmap(), queue0.getOffsetX(), 0, paint);

					drawPageAt(canvas, queue0.getPage(), (int)queue0.getOffsetX());
				}

				if (pageQueue.size() > 1 && edgeDrawable != null) {
					PageSlot slot = pageQueue.getFirst();
					// The drawable's own bounds Rect is changed in place: it starts at the slot's
					// left edge, is as wide as its intrinsic width and runs from 0 to the slot's
					// bottom.
					Rect r = edgeDrawable.getBounds();
					r.left = (int)slot.getLeft();
					r.right = r.left + edgeDrawable.getIntrinsicWidth();
					r.top = 0;
					r.bottom = (int)slot.getBottom();
					edgeDrawable.setBounds(r);
					edgeDrawable.draw(canvas);
				}
			}
			else if (adapter.getState() != 3) {
				// The refresh runs as message 4 at the front of the handler queue, which recycles
				// the slots and invalidates.
				requestPageRefresh();
			}
		}
	}
}
