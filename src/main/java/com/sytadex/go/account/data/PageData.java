package com.sytadex.go.account.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a record list: {"allpage","page","list":[...]}.
 */
public class PageData {
	private int allPage;
	private int page;
	private JSONArray list = new JSONArray();

	/** reads the page reply */
	public void parse(JSONObject json) {
		allPage = json.optInt("allpage");
		page = json.optInt("page");
		JSONArray l = json.optJSONArray("list");
		list = l == null ? new JSONArray() : l;
	}

	public int getAllPage() { return allPage; }
	public int getPage() { return page; }
	public JSONArray getList() { return list; }
}
