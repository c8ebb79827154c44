package com.jb.pagecache;

import java.util.List;

/**
 * Told about the chapter titles a TXT scan finds, in batches, and about the end of the scan.
 */
public interface LineListener {
	void onLines(List<String> lines);

	void onFinished();
}
