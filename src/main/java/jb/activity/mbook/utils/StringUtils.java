package jb.activity.mbook.utils;

/**
 * Cleans server text for one-line display.
 */
public class StringUtils {

	/**
	 * Line breaks, tabs and runs of blanks (also the full-width and no-break space) become one
	 * space, and the ends are trimmed; null gives "".
	 */
	public static String cleanText(String text) {
		if (text == null)
			return "";
		String s = text.replaceAll("[\\s\\u3000\\u00a0]+", " ");
		return s.trim();
	}
}
