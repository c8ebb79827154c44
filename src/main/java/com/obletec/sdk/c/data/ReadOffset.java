package com.obletec.sdk.c.data;

/**
 * 定制文本定位信息
 */
public class ReadOffset {
	/**
	 * All three fields start at 0, so a new instance points at the first character of the text.
	 */
	public int rowIndex = 0;// 文本中的偏移行号
	public int columnIndex = 0;// 当前行中的偏移字符号
	// 当先内容的精确到字符的偏移CellIndex
	public int cellIndex = 0;

}
