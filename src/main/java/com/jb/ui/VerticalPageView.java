package com.jb.ui;

import android.content.Context;

import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.TextLine;

/**
 * "上下滑屏": the pages lie one under the other and slide up or down; a drag or a tap in the
 * upper or lower third turns the page. The slide is HorizontalPageView's, along y.
 */
public class VerticalPageView extends HorizontalPageView {

	public VerticalPageView(Context context) {
		super(context);
		vertical = true;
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
