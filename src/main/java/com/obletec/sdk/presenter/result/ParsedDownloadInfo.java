package com.obletec.sdk.presenter.result;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a content file can be downloaded.
 */
public class ParsedDownloadInfo {
	private String transactionId;
	private String downloadUrl;
	private long size;
	private String mimeType;
	private List<String> attachList = new ArrayList<String>();

	public ParsedDownloadInfo(String transactionId, String downloadUrl, long size, String mimeType) {
		this.transactionId = transactionId;
		this.downloadUrl = downloadUrl;
		this.size = size;
		this.mimeType = mimeType;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getSize() {
		return size;
	}

	public String getMimeType() {
		return mimeType;
	}

	/** URLs of files that come with the content */
	public List<String> getAttachList() {
		return attachList;
	}
}
