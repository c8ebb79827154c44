package com.jb.reader.css;

/**
 * An inline style of the reader CSS (type CssStyle.TYPE_SPAN).
 */
public class CssSpanStyle extends CssTextStyle {
	public int vertical = 0;
	public int italic = 0;
	public int bold = 0;
	/** 1 underline, 2 strike through. */
	public int line = 0;
	/** ARGB; 0 keeps the theme's text colour. */
	public int color = 0;
	public float marginLeft = 0;
	public float marginRight = 0;
	public float paddingLeft = 0;
	public float paddingRight = 0;
	public float paddingTop = 0;

	public CssSpanStyle() {
		type = CssStyle.TYPE_SPAN;
	}
}
