package com.obletec.sdk.presenter;

import com.obletec.sdk.presenter.result.ParsedDownloadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a download answer: {"transactionId","downloadUrl","size","mimeType","attachList":[url]}.
 */
public class DownloadInfoParser {
	private final JSONObject root;

	public DownloadInfoParser(String json) throws JSONException {
		root = new JSONObject(json);
	}

	public ParsedDownloadInfo parse() throws JSONException {
		ParsedDownloadInfo info = new ParsedDownloadInfo(root.optString("transactionId", null),
				root.getString("downloadUrl"), root.optLong("size"), root.optString("mimeType", null));
		JSONArray attach = root.optJSONArray("attachList");
		if (attach != null) {
			for (int i = 0; i < attach.length(); i++) {
				info.getAttachList().add(attach.getString(i));
			}
		}
		return info;
	}
}
