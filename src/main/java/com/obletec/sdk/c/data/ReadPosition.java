package com.obletec.sdk.c.data;

/**
 * Position of one laid-out page within a chapter; the offsets and the line count all describe that
 * single page.
 */
public class ReadPosition{
	public MebFileEntry[] spans;// 章节内容
	public int startOffset; // 页起始偏移
	public int endOffset; // 页结束偏移
	public int pageIndex;// 当前章节页码
	public int lineCount;// 该页的总行数
}
