package com.jb.reader.css;

/**
 * A picture style of the reader CSS (type CssStyle.TYPE_IMAGE): size as ratios of the sizeType
 * unit, and gravity (0 left, 1 right, 2 centre).
 */
public class CssImageStyle extends CssTextStyle {
	public float width = -1;
	public float height = -1;
	public int gravity = 2;

	public CssImageStyle() {
		type = CssStyle.TYPE_IMAGE;
	}
}
