package com.obletec.sdk.core.response;

import com.obletec.sdk.model.ContentInfo;

/**
 * A content info answer: its result code and, on success, the content.
 */
public class ContentResponse {
	public int resultCode;
	public ContentInfo contentInfo;

	public ContentResponse(int resultCode, ContentInfo contentInfo) {
		this.resultCode = resultCode;
		this.contentInfo = contentInfo;
	}
}
