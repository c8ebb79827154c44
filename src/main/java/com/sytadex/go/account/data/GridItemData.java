package com.sytadex.go.account.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * One entry of the account main page grid: {"type","name","icon","url"}; type 4 = recharge page.
 */
public class GridItemData {
	private int type;
	private String name;
	private String icon;
	private String url;

	/**
	 * @return false when the item has no name nor URL and can't be shown
	 */
	public boolean parse(Context context, JSONObject json) {
		if (json == null) {
			return false;
		}
		type = json.optInt("type");
		name = json.optString("name", null);
		icon = json.optString("icon", null);
		url = json.optString("url", null);
		return (name != null && name.length() > 0) || (url != null && url.length() > 0);
	}

	public int getType() { return type; }
	public String getName() { return name; }
	public String getIcon() { return icon; }
	public String getUrl() { return url; }
}
