package com.jb.book.view;

import com.app.theme.ThemeBackground;

/**
 * A snapshot of the reading settings handed from TextMeasurer to the page view when a setting
 * changes (font size, page turn style, theme).
 */
public class ReadSettings {
	public final int fontSize;
	public final String pageTurnStyle;
	public final ThemeBackground theme;

	public ReadSettings(int fontSize, String pageTurnStyle, ThemeBackground theme) {
		this.fontSize = fontSize;
		this.pageTurnStyle = pageTurnStyle;
		this.theme = theme;
	}
}
