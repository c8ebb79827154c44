/*
 * Callback for one page of a chapter list; result 0 means loaded, and FINISH_FAILED means failed.
 */
package com.jb.d.a.download;

import java.util.List;

public interface PageListener {
	void onPageLoaded(int result, String bookId, int totalCount, int startIndex, int count, List<String> chapterNames, List<Integer> feeTypes, String lastModify);
}
