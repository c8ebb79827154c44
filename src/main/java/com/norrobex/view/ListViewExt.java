package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that tells a listener when the user has scrolled to its last row, so the next page can
 * be asked for. The value passed is STATE_BOTTOM (2) when the bottom is reached; a caller's own
 * OnScrollListener still gets every scroll event.
 */
public class ListViewExt extends ListView {
	public static final int STATE_IDLE = 0;
	public static final int STATE_SCROLLING = 1;
	public static final int STATE_BOTTOM = 2;

	public interface LoadMoreListener {
		void onLoadMore(int state);
	}

	public interface OnScrollStateListener {
		void onScrollState(int state);
	}

	private LoadMoreListener loadMoreListener;
	private OnScrollStateListener scrollStateListener;
	private OnScrollListener outerScrollListener;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean atBottom = false;

	public ListViewExt(Context context) {
		super(context);
		init();
	}

	public ListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new InnerScrollListener());
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setOnLoadMoreListener(LoadMoreListener listener) {
		setLoadMoreListener(listener);
	}

	public void setOnScrollStateListener(OnScrollStateListener listener) {
		this.scrollStateListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.outerScrollListener = l;
	}

	private void report(int state) {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore(state);
		}
		if (scrollStateListener != null) {
			scrollStateListener.onScrollState(state);
		}
	}

	private class InnerScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			scrollState = state;
			if (outerScrollListener != null) {
				outerScrollListener.onScrollStateChanged(view, state);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (outerScrollListener != null) {
				outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			boolean bottom = totalItemCount > 0 && visibleItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount;
			if (bottom && !atBottom && scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
				// once per arrival at the last row
				atBottom = true;
				report(STATE_BOTTOM);
			} else if (!bottom) {
				atBottom = false;
			}
		}
	}
}
