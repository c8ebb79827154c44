/*
 * Holds one banner entry read from a JSON row. The constructor copies six string fields by key
 * through JsonHelper.optString, and each result replaces the field's empty-string initial value.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class BannerInfo {
	public String name = "";
	public String imgSrc = "";
	public String description = "";
	public String url = "";
	public String reUrl = "";
	public String id = "";

	/**
	 * The JSON keys are lowercase ("imgsrc", "reurl"), while the fields are camel case.
	 */
	public BannerInfo(JSONObject row) {
		id = JsonHelper.optString("id", row);
		name = JsonHelper.optString("name", row);
		imgSrc = JsonHelper.optString("imgsrc", row);
		description = JsonHelper.optString("description", row);
		url = JsonHelper.optString("url", row);
		reUrl = JsonHelper.optString("reurl", row);
	}
}
