/*
 * Declares a block sink that can be cleared, filled one RecBlock at a time, and asked for its
 * block style.
 */
package com.norrobex.recom;

import com.norrobex.protocol.response2.RecBlock;

public interface RecDataSource {
	void clear();
	
	void addItem(RecBlock item);
	
	int getBlockStyle();
}
