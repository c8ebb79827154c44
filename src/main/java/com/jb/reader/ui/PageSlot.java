package com.jb.reader.ui;

import com.jb.f.layout.PageRenderer;

/**
 * One page in a page view's queue, with where it is drawn: its x offset while it slides, and its
 * left edge and bottom for the edge shadow.
 */
public class PageSlot {
	private final PageRenderer page;
	private float offsetX = 0;
	private float offsetY = 0;
	private float width;
	private float height;

	public PageSlot(PageRenderer page, float width, float height) {
		this.page = page;
		this.width = width;
		this.height = height;
	}

	public PageRenderer getPage() {
		return page;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/** Right edge of the page as it is drawn now, where its edge shadow starts. */
	public float getLeft() {
		return offsetX + width;
	}

	public float getBottom() {
		return offsetY + height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
