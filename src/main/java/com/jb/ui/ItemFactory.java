package com.jb.ui;

import com.jb.f.layout.ImageSpan;
import com.jb.f.layout.TextLayout;
import com.jb.f.layout.TextSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a plain-text page (kind 1) or a picture page (kind 4) into the layout items of a kind 5
 * page: Object[]{List&lt;TextSpan&gt; spans, HashMap&lt;String, TextSpan&gt; spans by name}.
 *
 * Every span keeps its char offset in the page text as line offset, so pages can be found again by
 * text position.
 */
public class ItemFactory {

	/** Title size, in body text sizes. */
	private static final float TITLE_SCALE = 1.3f;

	/**
	 * One span per paragraph (text between line breaks; empty lines are dropped), after a larger
	 * title span when label is given.
	 */
	public static Object[] createItem(String label, String text) {
		List<TextSpan> spans = new ArrayList<TextSpan>();
		HashMap<String, TextSpan> byName = new HashMap<String, TextSpan>();
		if (label != null && label.trim().length() > 0) {
			String title = label.trim();
			TextLayout span = new TextLayout(title, 0, title.length());
			span.setWidthScale(TITLE_SCALE);
			span.setWordBreak(true);
			spans.add(span);
		}
		if (text == null) {
			text = "";
		}
		int length = text.length();
		int start = 0;
		while (start < length) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = length;
			}
			// trim the paragraph, but keep offsets into the whole text
			int s = start, e = end;
			while (s < e && isSpace(text.charAt(s))) {
				s++;
			}
			while (e > s && isSpace(text.charAt(e - 1))) {
				e--;
			}
			if (s < e) {
				TextLayout span = new TextLayout(text, s, e);
				span.setLineOffset(s);
				// first line indented by two characters
				span.setLineTop(-2f);
				spans.add(span);
			}
			start = end + 1;
		}
		if (spans.size() == 0) {
			// an empty page still gets one (blank) line, so that it can be shown
			TextLayout span = new TextLayout(" ", 0, 1);
			span.setLineOffset(0);
			spans.add(span);
		}
		linkAll(spans);
		return new Object[] { spans, byName };
	}

	/**
	 * A picture page: one picture of the given size, fitted into the text area, drawn by the book
	 * file (UMD tiles); text, when given, follows under it.
	 */
	public static Object[] createItem(int width, int height, String text) {
		List<TextSpan> spans = new ArrayList<TextSpan>();
		HashMap<String, TextSpan> byName = new HashMap<String, TextSpan>();
		String key = "tile";
		ImageSpan picture = new ImageSpan(key, 0, key.length());
		picture.setImagePathRange(0, key.length());
		picture.setBreakAfter(true);
		// ratios of the text area's shorter side (unit 3)
		picture.setHeightUnit(3);
		int max = Math.max(1, Math.max(width, height));
		picture.setWidthRatio(width > 0 ? (float) width / max : 1f);
		picture.setHeightRatio(height > 0 ? (float) height / max : 1f);
		picture.setWidthUnit(3);
		picture.setLineOffset(0);
		spans.add(picture);
		if (text != null && text.length() > 0) {
			Object[] more = createItem(null, text);
			@SuppressWarnings("unchecked")
			List<TextSpan> textSpans = (List<TextSpan>) more[0];
			spans.addAll(textSpans);
		}
		linkAll(spans);
		return new Object[] { spans, byName };
	}

	private static void linkAll(List<TextSpan> spans) {
		for (int i = 1; i < spans.size(); i++) {
			TextSpan.linkSpans(spans.get(i - 1), spans.get(i));
		}
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\u3000' || c == '\u00a0';
	}
}
