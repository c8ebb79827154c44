/*
 * Receives each non-empty block list before DataHandleRunnable hands it to the adapter.
 */
package com.norrobex.recom;

import com.norrobex.protocol.response2.RecBlock;

import java.util.List;

public interface InterceptListener {
	void interceptData(List<RecBlock> recBlocks);
}
