/*
 * Catalog listener that only stores the delivered catalog on the loader, even a null one; load
 * errors are ignored.
 */
package com.jb.reader;

import com.jb.d.a.xml.BookCatalog;
import com.jb.d.a.xml.CatalogCache;

class ChapterLoadListener implements CatalogCache.CatalogListener {
	final ReadPageLoader owner;

	ChapterLoadListener(ReadPageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onError(int errorCode) {
	}

	@Override
	public void onCatalogReady(BookCatalog catalog, boolean b) {
		owner.catalog = catalog;
	}
}
