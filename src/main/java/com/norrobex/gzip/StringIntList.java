/*
 * Keeps paired strings and ints in two parallel lists; add appends to both, so index i gives a
 * matching pair, and getStrings returns the live list.
 */
package com.norrobex.gzip;

import java.util.ArrayList;

public class StringIntList {
	private ArrayList<String> strings;
	private ArrayList<Integer> ints;

	public StringIntList() {
		strings = new ArrayList<String>();
		ints = new ArrayList<Integer>();
	}

	public String getString(int i) {
		return strings.get(i);
	}

	public ArrayList<String> getStrings() {
		return strings;
	}

	public void add(String str, int i) {
		strings.add(str);
		ints.add(i);
	}

	public int getInt(int i) {
		return ints.get(i);
	}
}
