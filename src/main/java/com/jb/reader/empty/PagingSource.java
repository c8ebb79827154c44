/*
 * Paging-view contract adding flip-state and page-visibility queries to callbacks.
 */
package com.jb.reader.empty;

import com.jb.pagecache.TileListener;
import com.jb.core.control.EngineCallback;

public interface PagingSource extends TileListener, EngineCallback {

	public boolean isFlipping();

	public boolean isPageVisible(int i);

}
