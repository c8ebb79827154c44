/*
 * Holds an issue's fields read from JSON through JsonHelper; cover and extra come from the same
 * parseSubObject call on the same object. A null object leaves the defaults; a JSONException is
 * printed and stops the reading.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Issue {
	private int id;
	private String title;
	private String subtitle;
	private int number;
	private String pubTime;
	private String summary;
	/**编辑人员*/
	private String editor;

	private ImageElement cover;
	private ImageElement extra;
	
	public Issue(JSONObject json) {
		try {
			if (json != null) {
				id = JsonHelper.optInt("id",json);
				title = JsonHelper.optString("title",json);
				subtitle = JsonHelper.optString("subtitle",json);
				number = JsonHelper.optInt("number",json);
				pubTime = JsonHelper.optString("pubtime",json);
				summary = JsonHelper.optString("summary",json);
				editor = JsonHelper.optString("editor",json);

				cover = JsonHelper.parseSubObject(json);
				extra = JsonHelper.parseSubObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getNumber() {
		return number;
	}
	/**
	 * Returns the text before the first space, such as the date part of a date-time string; a
	 * value without a space makes substring throw, and a null value throws too.
	 */
	public String getPubTime() {
		return pubTime.substring(0,pubTime.indexOf(" "));
	}

	public String getSummary() {
		return summary;
	}

	public ImageElement getCover() {
		return cover;
	}

}
