package jb.activity.mbook.ViewFactory;

import android.view.View;

class BookRecomRefreshClickListener implements View.OnClickListener {

	/**
	 * Creates a new instance of BookRecomRefreshClickListener, bound with {@link
	 * BookRecomRefreshTableView}.
	 * 
	 * @param bookRecomMultilineView
	 */
	BookRecomRefreshClickListener(final BookRecomRefreshTableView bookRecomMultilineView) {
		tableView=bookRecomMultilineView;
	}

	@Override
	public void onClick(View v) {
		// Any click refreshes the whole table; the clicked view is not consulted.
		tableView.refreshItems();
	}
	
	final BookRecomRefreshTableView tableView;
}
