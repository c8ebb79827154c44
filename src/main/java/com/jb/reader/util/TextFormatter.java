package com.jb.reader.util;

/**
 * Makes text wrap evenly in a TextView: half-width characters become their full-width forms, so
 * that Latin letters, digits and punctuation take the width of a CJK character.
 */
public class TextFormatter {

	public static String format(String text) {
		if (text == null) {
			return null;
		}
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
