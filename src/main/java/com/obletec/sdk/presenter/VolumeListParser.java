package com.obletec.sdk.presenter;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.VolumeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a chapter list answer:
 * {"totalRecordCount":n,"volumeList":[{"volumeID","volumeName","chapterList":[{chapter}]}]}.
 */
public class VolumeListParser {
	private final JSONObject root;

	public VolumeListParser(String json) throws JSONException {
		root = new JSONObject(json);
	}

	public ArrayList<VolumeInfo> parse() throws JSONException {
		ArrayList<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
		JSONArray list = root.getJSONArray("volumeList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject v = list.getJSONObject(i);
			VolumeInfo volume = new VolumeInfo();
			volume.setVolumeID(v.optString("volumeID", null));
			volume.setVolumeName(v.optString("volumeName", null));
			JSONArray chapters = v.optJSONArray("chapterList");
			if (chapters != null) {
				for (int j = 0; j < chapters.length(); j++) {
					ChapterInfo chapter = ChapterInfoParser.readChapter(chapters.getJSONObject(j));
					if (chapter.getVolumnID() == null) {
						chapter.setVolumnID(volume.getVolumeID());
						chapter.setVolumnName(volume.getVolumeName());
					}
					volume.addChapterInfo(chapter);
				}
			}
			volumes.add(volume);
		}
		return volumes;
	}

	public int getInt(String name) throws JSONException {
		return root.getInt(name);
	}
}
