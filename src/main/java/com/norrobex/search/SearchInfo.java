/*
 * Holds a search keyword, a count and a text, with plain getters.
 */
package com.norrobex.search;

public class SearchInfo {

	public String keyword;
	public int count;
	public String text;

	public String getKeyword() {
		return keyword;
	}

	public int getCount() {
		return count;
	}

	public String getText() {
		return text;
	}
}
