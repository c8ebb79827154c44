package com.obletec.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 卷信息
 */
public class VolumeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String volumeID;
	private String volumeName;
	private ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();

	public String getVolumeID() {
		return volumeID;
	}

	public void setVolumeID(String volumeID) {
		this.volumeID = volumeID;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public ArrayList<ChapterInfo> getChapterList() {
		return chapterList;
	}

	public void addChapterInfo(ChapterInfo chapterInfo) {
		chapterList.add(chapterInfo);
	}
}
