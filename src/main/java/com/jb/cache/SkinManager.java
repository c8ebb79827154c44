package com.jb.cache;

import android.app.Activity;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.app.storage.UiConstants;
import com.app.theme.ThemeBackground;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reading themes: eight day backgrounds (mode 1..8, the one picked is UiConstants.cornerRadius)
 * and the night skin (AppConfig.skinId 1).
 */
public class SkinManager {

	private static SkinManager instance = null;

	/** Day themes, in menu order. */
	public ArrayList<ThemeBackground> themes = new ArrayList<ThemeBackground>();
	private ThemeBackground night;

	// background, text colour of each day theme
	private static final int[][] DAY_COLORS = {
			{ 0xfff5f1e8, 0xff333333 },
			{ 0xffe8dcc0, 0xff3b2f1e },
			{ 0xffcfe6cf, 0xff1f3320 },
			{ 0xffd9e4ef, 0xff1d2a38 },
			{ 0xfff3d9d9, 0xff3a2020 },
			{ 0xffe0e0e0, 0xff222222 },
			{ 0xfffff8dc, 0xff4a3b10 },
			{ 0xffc8d8c0, 0xff2a3324 } };

	private SkinManager(Activity activity) {
		HashMap<String, Integer> noteColors = noteColors(activity);
		for (int i = 0; i < DAY_COLORS.length; i++) {
			ThemeBackground theme = createTheme(i + 1, DAY_COLORS[i][0], DAY_COLORS[i][1]);
			theme.mode = i + 1;
			theme.setLargeColorMap(noteColors);
			theme.loadBackground(activity);
			themes.add(theme);
		}
		night = createTheme(100, 0xff1b1b1b, 0xff6f6f6f);
		night.mode = 0;
		night.setLargeColorMap(noteColors);
		night.loadBackground(activity);
	}

	/** The four highlight colours of notes (colour types 201 to 204, as the note popup's buttons show them). */
	private static HashMap<String, Integer> noteColors(Activity activity) {
		int[] ids = { R.color.note_color_201, R.color.note_color_202, R.color.note_color_203, R.color.note_color_204 };
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < ids.length; i++) {
			map.put("c_" + (201 + i), activity.getResources().getColor(ids[i]));
		}
		return map;
	}

	private static ThemeBackground createTheme(int id, int background, int text) {
		ThemeBackground theme = new ThemeBackground(id);
		theme.backgroundColor = background;
		theme.textColor = text;
		theme.primaryColor = text;
		theme.titleColor = text;
		theme.subtitleColor = text;
		theme.dividerColor = (text & 0x00ffffff) | 0x99000000;
		theme.hintColor = (text & 0x00ffffff) | 0xcc000000;
		theme.accentColor = 0xff3a8fd6;
		theme.linkColor = 0xff3a8fd6;
		theme.highlightColor = 0x663a8fd6;
		return theme;
	}

	public static synchronized SkinManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new SkinManager(activity);
		}
		return instance;
	}

	/** The theme in use: the night skin, or the day theme whose mode was picked. */
	public ThemeBackground getCurrent() {
		if (AppConfig.skinId == 1) {
			return night;
		}
		for (ThemeBackground theme : themes) {
			if (theme.mode == UiConstants.cornerRadius) {
				return theme;
			}
		}
		return themes.get(0);
	}

	public static ThemeBackground loadBackground(Activity activity) {
		return getInstance(activity).getCurrent();
	}

	public static ThemeBackground getBackground(Activity activity) {
		return loadBackground(activity);
	}

	/** Frees the themes' page bitmaps; the next getInstance builds the themes again. */
	public void release() {
		for (ThemeBackground theme : themes) {
			theme.recycle();
		}
		night.recycle();
		synchronized (SkinManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
