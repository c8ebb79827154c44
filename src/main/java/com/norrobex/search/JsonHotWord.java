package com.norrobex.search;

import org.json.JSONObject;

/**
 * A search keyword from the JSON key list ("keylist" items: name, flag, weight, code, py).
 */
public class JsonHotWord extends SearchInfo {

	private String name;
	private int flag;
	private int weight;
	private int code;
	private String py;

	public JsonHotWord(JSONObject json) {
		this.name = json.optString("name", "");
		this.flag = json.optInt("flag");
		this.weight = json.optInt("weight");
		this.code = json.optInt("code");
		this.py = json.optString("py", "");
		this.keyword = name;
		this.count = weight;
		this.text = py;
	}

	public String getName() {
		return name;
	}

	public int getFlag() {
		return flag;
	}

	public int getWeight() {
		return weight;
	}

	public int getCode() {
		return code;
	}

	public String getPy() {
		return py;
	}

	public String getInitials() {
		return py;
	}
}
