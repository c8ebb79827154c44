package com.obletec.sdk.presenter;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a chapter answer: {"chapterInfo":{...}} or the fields at the top level; the text is
 * "pageContent", or the pages of "pageList" [{"src","pageOrder","pageContent"}].
 */
public class ChapterInfoParser {
	private final JSONObject root;

	public ChapterInfoParser(String json) throws JSONException {
		root = new JSONObject(json);
	}

	public ChapterInfo parse() throws JSONException {
		JSONObject o = root.optJSONObject("chapterInfo");
		if (o == null) {
			o = root;
		}
		ChapterInfo info = readChapter(o);
		info.setPageContent(o.optString("pageContent", null));
		JSONArray pages = o.optJSONArray("pageList");
		if (pages != null) {
			for (int i = 0; i < pages.length(); i++) {
				JSONObject p = pages.getJSONObject(i);
				PageInfo page = new PageInfo();
				page.setSrc(p.optString("src", null));
				page.setPageOrder(p.optInt("pageOrder", i));
				page.setPageContent(p.optString("pageContent", null));
				info.getPageList().add(page);
			}
		}
		return info;
	}

	static ChapterInfo readChapter(JSONObject o) {
		ChapterInfo info = new ChapterInfo();
		info.setContentID(o.optString("contentID", null));
		info.setChapterID(o.optString("chapterID", null));
		info.setChapterName(o.optString("chapterName", null));
		info.setType(o.optInt("type"));
		info.setVolumnID(o.optString("volumnID", null));
		info.setVolumnName(o.optString("volumnName", null));
		info.setPreviousChapterId(o.optString("previousChapterId", null));
		info.setNextChapterId(o.optString("nextChapterId", null));
		return info;
	}
}
