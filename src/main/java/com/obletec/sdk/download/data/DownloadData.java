package com.obletec.sdk.download.data;

import java.io.Serializable;

/**
 * A content download: what, from where, how big.
 */
public class DownloadData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String contentId;
	public String chapterId;
	public String downloadUrl;
	public long size;
	public int downloadType;
}
