package com.obletec.sdk.httpservice.util.download;

/**
 * What to download: a content (or one of its chapters) and how.
 */
public class DownloadRequest {
	private final String contentId;
	private final String chapterId;
	private final int downloadType;

	public DownloadRequest(String contentId, String chapterId, int downloadType) {
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.downloadType = downloadType;
	}

	public String getContentId() {
		return contentId;
	}

	public String getChapterId() {
		return chapterId;
	}

	/** 0 = only ask where the file is; otherwise also fetch it */
	public int getDownloadType() {
		return downloadType;
	}
}
