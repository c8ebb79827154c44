/*
 * A scroll listener that ignores both scroll-stopped and scrolling events, doing nothing for
 * either.
 */
package com.norrobex.introduction;

class EmptyScrollListener implements ScrollViewExt.ScrollListener {
	final BookIntroView owner;

	EmptyScrollListener(BookIntroView outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void onScrollStopped() {
	}

	@Override
	public void onScrolling() {
	}
}
