package com.jb.reader.css;

/**
 * A paragraph style of the reader CSS (type CssStyle.TYPE_TEXT), found by its class name.
 */
public class CssTextStyle {
	public int type = CssStyle.TYPE_TEXT;
	public String name = "";
	/** 1: may share a line with other spans. */
	public int canMix = 0;
	/** 0 left, 1 right, 2 centre. */
	public int align = 0;
	/** Unit of size: 1 text size, 2 screen, 3 text area. */
	public int sizeType = 1;
	/** Font size in units of sizeType; -1 keeps the body size. */
	public float size = -1;
}
