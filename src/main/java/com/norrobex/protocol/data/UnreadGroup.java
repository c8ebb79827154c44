/*
 * Reads a group's id, name and newNum from the "id", "name" and "newnum" keys; a null object
 * leaves 0, null and 0.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class UnreadGroup {
	//分组ID
	private int id;	
	//分组名
	private String name;
	//最新章节数
	private int newNum;
	
	public UnreadGroup(JSONObject json) {
		if (json != null) {
			id = JsonHelper.optInt("id", json);
			name = JsonHelper.optString("name", json);
			newNum = JsonHelper.optInt("newnum", json);
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public int getNewNum() {
		return newNum;
	}
}
