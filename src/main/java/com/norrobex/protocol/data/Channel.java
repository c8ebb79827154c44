/*
 * Holds a channel's id, name and image source from the "id", "name" and "imgsrc" keys; a null
 * object leaves 0 and nulls.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class Channel {
	private int id;
	private String name;
	private String imgSrc;
	
	public Channel(JSONObject json) {
		if(json != null){
			id = JsonHelper.optInt("id", json);
			name = JsonHelper.optString("name", json);
			imgSrc = JsonHelper.optString("imgsrc", json);
		}
	
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgSrc() {
		return imgSrc;
	}

}
