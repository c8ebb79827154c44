package com.jb.book.theme;

import android.content.Context;

import com.app.theme.ThemeBackground;

/**
 * Told when the reading theme (background, colours) changes.
 */
public interface ThemeListener {
	void onThemeChanged(Context context, ThemeBackground background);
}
