/*
 * Process-wide registry of per-book catalog loaders and parsed catalogs, keyed by book id. Both
 * maps hold weak references, so an entry can disappear once nothing else holds the object, and a
 * lookup that finds a cleared entry creates a new loader. The load methods ignore book id 0.
 */
package com.jb.d.a.xml;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * CatalogCache 目录缓存
 */
public class CatalogCache {
	Map<Integer, WeakReference<CatalogLoader>> loaders = new HashMap<Integer, WeakReference<CatalogLoader>>();
	Map<Integer, WeakReference<BookCatalog>> catalogs = new HashMap<Integer, WeakReference<BookCatalog>>();

	private static CatalogCache instance = null;
	
	public interface CatalogListener {
		public void onCatalogReady(BookCatalog catalog, boolean suppressErr);
		public void onError(int error);
	}
	
	public CatalogCache() {
	}
	
	public static CatalogCache getInstance() {
		if(instance == null) {
			instance = new CatalogCache();
		}
		return instance;
	}
	
	public BookCatalog getCatalog(int bookId) {
		WeakReference<BookCatalog> wr = catalogs.get(bookId);
		if(wr == null || wr.get() == null)
			return null;
		return wr.get();
	}
	
	/**
	 * Has the loader fetch more catalog when the known chapters do not reach the given index plus
	 * 30.
	 */
	public void prefetchChapters(int bookId, int chapter) {
		if(bookId == 0)
			return ;
		
		WeakReference<CatalogLoader> wr = loaders.get(bookId);
		CatalogLoader loader = null;
		if(wr == null || wr.get() == null) {
			loader = new CatalogLoader(bookId);
			loaders.put(bookId, new WeakReference<CatalogLoader>(loader));
		} else {
			loader = wr.get();
		}
		
		if(loader != null)
			loader.preloadChapters(chapter);
	}
	public void loadChapter(int bookId, int index, CatalogListener l) {
		if(bookId == 0)
			return ;
		
		WeakReference<CatalogLoader> wr = loaders.get(bookId);
		CatalogLoader loader = null;
		if(wr == null || wr.get() == null) {
			loader = new CatalogLoader(bookId);
			loaders.put(bookId, new WeakReference<CatalogLoader>(loader));
		} else {
			loader = wr.get();
		}
		
		if(loader != null)
			loader.requestChapter(index, l);
	}
	public void loadCatalogAsync(int bookId, boolean fetchMore, CatalogListener l) {
		if(bookId == 0)
			return ;
		
		WeakReference<CatalogLoader> wr = loaders.get(bookId);
		CatalogLoader loader = null;
		if(wr == null || wr.get() == null) {
			loader = new CatalogLoader(bookId);
			loaders.put(bookId, new WeakReference<CatalogLoader>(loader));
		} else {
			loader = wr.get();
		}
		
		if(loader != null)
			loader.loadCatalog(fetchMore, l);
			
	}
	/**
	 * With a live loader, both map entries are removed and its file is deleted.
	 */
	public void releaseCatalog(int bookId) {
		WeakReference<CatalogLoader> wr = loaders.get(bookId);
		if(wr != null && wr.get() != null) {
			CatalogLoader cached = wr.get();
			if(cached != null) {
				catalogs.remove(bookId);
				loaders.remove(bookId);
				cached.deleteCache();
				return;
			}
		}
		
		// With no live loader, a temporary one is built only to delete the file. Its constructor
		// may parse the file and put the catalog back into catalogs, which is why the removal
		// comes after it.
		CatalogLoader loader = new CatalogLoader(bookId);
		catalogs.remove(bookId);
		loader.deleteCache();
	}
	
	/**
	 * Returns def for any string that Integer.parseInt rejects, including null; parseIntOr("12",
	 * 0) gives 12.
	 */
	public static int parseIntOr(String value, int def) {
		int result=def;
		try {
			result  = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
}
