/*
 * Applies a CatalogCache result on the UI thread. The adapter's rows are replaced with a copy of
 * the catalog's chapters only when the count differs from what is shown. Once loading has
 * finished, the footer moves to state 0 and is removed; otherwise it moves to state 1.
 */
package com.jb.cmreader.introduction;

import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.jb.d.a.xml.BookCatalog;
import com.jb.d.a.xml.BookCatalog.Chapter;

import java.util.ArrayList;
import java.util.List;

class UpdateChaptersRunnable implements Runnable {
	final ChapterDirView owner;

	UpdateChaptersRunnable(ChapterDirView owner, BookCatalog catalog,
			boolean finished) {
		this.owner = owner;
		this.catalog = catalog;
		this.finished = finished;
	}

	private final BookCatalog catalog;
	private final boolean finished;

	/**
	 * Only sizes are compared; for example, 120 rows shown and 120 chapters received keeps the old
	 * list and data source.
	 */
	public void run() {
		List<Chapter> chapters = owner.adapter.getItems();
		if (catalog.chapters != null && catalog.chapters.size() > 0
				&& (chapters == null || chapters.size() != catalog.chapters.size())) {
			List<Chapter> newChapters = new ArrayList<Chapter>();
			owner.adapter.setDataSource(catalog);
			newChapters.addAll(catalog.chapters);
			owner.adapter.setItems(newChapters, true);
		}
		if (finished) {
			owner.footerView.setState(0);
			// ListView wraps its adapter in HeaderViewListAdapter once a header or footer is
			// added, so removal is attempted only in that case.
			if (owner.listView.getAdapter() instanceof HeaderViewListAdapter) {
				owner.listView.removeFooterView(owner.footerView);
			}
		} else {
			owner.footerView.setState(1);
		}
		if (chapters != null && chapters.size() > 0) {
			owner.netFailView.setVisibility(View.GONE);
		} else {
			owner.netFailView.setVisibility(View.GONE);
		}
	}
}
