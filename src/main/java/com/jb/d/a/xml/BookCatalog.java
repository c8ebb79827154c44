/*
 * Holds a book catalog as a flat list of chapters in catalog order, plus the same chapters grouped
 * into named volumes, with helpers that search these lists linearly.
 */
package com.jb.d.a.xml;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <DirXmlHandler解析后存在此类对象>.
 */
public class BookCatalog {
	public int id = 0;
	public String name = "";
	public int totalChapters = 0;
	public int billingType = 0;

	public List<Chapter> chapters = new ArrayList<Chapter>();
	public List<Volume> volumes = new ArrayList<Volume>();
	
	/**
	 * Returns the matching chapter, or a new one that is not added to the list.
	 */
	public Chapter getOrCreateChapter(int chapterId){
		for(Chapter row : chapters){
			if(chapterId == row.chapterId){
				return row;
			}
		}
		return new Chapter(chapterId);
	}
	/**
	 * Unlike getOrCreateChapter, this appends a missing volume to volumes before returning it.
	 */
	public Volume getOrCreateVolume(String name){
		for(Volume volume : volumes){
			if(TextUtils.equals(volume.volumeName, name)){
				return volume;
			}
		}
		Volume volume = new Volume(name);
		volumes.add(volume);
		return volume;
	}
	/**
	 * True only when the chapter id matches the first chapter of some non-empty volume.
	 */
	public boolean containsChapter(Chapter chapter) {
		for (Volume mVolumeInfo : volumes) {
			if(mVolumeInfo!=null&&mVolumeInfo.chapters!=null && mVolumeInfo.chapters.size()>0){
				if(chapter.chapterId == mVolumeInfo.chapters.get(0).chapterId){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * This is an inner, non-static class, so each instance belongs to an enclosing BookCatalog.
	 */
	public class Chapter {
		public Chapter(int id) {
			chapterId = id;
		}
		public String volumeName  = "";
		public int chapterId  = 0;
		public String chapterName  = "";
		public int previousChapterId  = 0;
		public int nextChapterId  = 0;
		public int chapterType  = -1;
	}
	public class Volume {
		public Volume(String name) {
			volumeName = name;
		}
		public String volumeName  = "";
		public List<Chapter> chapters = new ArrayList<Chapter>();
	}
	/**
	 * Returns null for positions at or past the end of the list.
	 */
	public Chapter getChapter(int position) {
		if(chapters == null || chapters.size() <= position) {
			return null;
		}
		return chapters.get(position);
	}
}
