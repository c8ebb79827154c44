package com.obletec.sdk.model;

import java.io.Serializable;

/**
 * 章节中的一页: its source name in the content file and, once loaded, its text
 */
public class PageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String src;
	private int pageOrder;
	private String pageContent;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int getPageOrder() {
		return pageOrder;
	}

	public void setPageOrder(int pageOrder) {
		this.pageOrder = pageOrder;
	}

	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}
}
