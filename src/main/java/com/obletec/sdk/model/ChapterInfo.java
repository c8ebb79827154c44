package com.obletec.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节信息
 */
public class ChapterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String contentID;
	private String chapterID;
	private String chapterName;
	private int type;
	private String volumnID;
	private String volumnName;
	private String previousChapterId;
	private String nextChapterId;
	private String pageContent;
	private List<PageInfo> pageList = new ArrayList<PageInfo>();

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVolumnID() {
		return volumnID;
	}

	public void setVolumnID(String volumnID) {
		this.volumnID = volumnID;
	}

	public String getVolumnName() {
		return volumnName;
	}

	public void setVolumnName(String volumnName) {
		this.volumnName = volumnName;
	}

	public String getPreviousChapterId() {
		return previousChapterId;
	}

	public void setPreviousChapterId(String previousChapterId) {
		this.previousChapterId = previousChapterId;
	}

	public String getNextChapterId() {
		return nextChapterId;
	}

	public void setNextChapterId(String nextChapterId) {
		this.nextChapterId = nextChapterId;
	}

	/**
	 * The chapter text: the text set for the chapter, else its pages' texts joined.
	 */
	public String getPageContent() {
		if (pageContent == null && pageList != null && !pageList.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (PageInfo page : pageList) {
				if (page.getPageContent() != null) {
					sb.append(page.getPageContent());
				}
			}
			return sb.toString();
		}
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}

	public List<PageInfo> getPageList() {
		return pageList;
	}

	public void setPageList(List<PageInfo> pageList) {
		this.pageList = pageList;
	}
}
