package com.norrobex.search;

/**
 * A hot search word from the binary word list (legacy srch_hw rows and the HotSearch table).
 * keyword is the word, count its code and text its pinyin initials, which search matches against.
 */
public class StreamHotWord extends SearchInfo {

	public int id;
	public int weight;
	public int flag;

	public StreamHotWord(int id, String word, int adid, int state, int code, String page) {
		this.id = id;
		this.keyword = word;
		this.weight = adid;
		this.flag = state;
		this.count = code;
		this.text = page;
	}

	public int getWeight() {
		return weight;
	}

	public int getFlag() {
		return flag;
	}

	public String getInitials() {
		return text == null ? "" : text;
	}
}
