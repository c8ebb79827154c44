package com.jb.book.reader;

/**
 * Reader settings kept by LocalSettingStore: screen-off level ("Light") and the day, night and
 * system skin ids.
 */
public class ReaderConfig {
	/** Screen-off level: 0 system, 1..3 minutes (1, 3, 5), 4 never. */
	public static int light = 1;
	public static int dayThemeId = 1;
	public static int nightThemeId = 0;
	public static int systemSkinId = 0;
}
