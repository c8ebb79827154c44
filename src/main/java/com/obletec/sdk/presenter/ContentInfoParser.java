package com.obletec.sdk.presenter;

import com.obletec.sdk.model.ContentInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a content info answer: {"contentInfo":{...}} or the fields at the top level.
 */
public class ContentInfoParser {
	private final JSONObject root;

	public ContentInfoParser(String json) throws JSONException {
		root = new JSONObject(json);
	}

	public ContentInfo parse() throws JSONException {
		JSONObject o = root.optJSONObject("contentInfo");
		if (o == null) {
			o = root;
		}
		ContentInfo info = new ContentInfo();
		info.setContentID(o.optString("contentID", null));
		info.setContentName(o.optString("contentName", null));
		info.setAuthorName(o.optString("authorName", null));
		info.setBigLogo(o.optString("bigLogo", null));
		info.setSmallLogo(o.optString("smallLogo", null));
		info.setChargeMode(o.optString("chargeMode", null));
		info.setChargeDesc(o.optString("chargeDesc", null));
		info.setShortDescription(o.optString("shortDescription", null));
		info.setLongDescription(o.optString("longDescription", null));
		info.setIsFinished(o.optString("isFinished", null));
		info.setCount(o.optString("count", null));
		info.setFirstChapterID(o.optString("firstChapterID", null));
		return info;
	}
}
