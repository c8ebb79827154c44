/*
 * Declares a callback that receives a PageItem with three boolean flags, plus a title lookup by
 * two ints.
 */
package com.jb.pagecache;

import com.jb.reader.model.PageItem;

public interface TileListener {

	public void onTileReady(PageItem res, boolean prev, boolean post, boolean nomal);

	public String titleAt(int post, int pos);
}
