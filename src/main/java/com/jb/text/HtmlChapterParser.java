package com.jb.text;

import android.app.Activity;

import com.jb.book.resource.HtmlResourceLoader;
import com.jb.f.layout.BookOpener;
import com.jb.f.layout.FillBlock;
import com.jb.f.layout.IconBlock;
import com.jb.f.layout.ImageSpan;
import com.jb.f.layout.TextLayout;
import com.jb.f.layout.TextSpan;
import com.jb.reader.css.CssImageStyle;
import com.jb.reader.css.CssSpanStyle;
import com.jb.reader.css.CssStyle;
import com.jb.reader.css.CssTextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Turns an HTML chapter (kind 5) into layout items: Object[]{List&lt;TextSpan&gt; spans,
 * HashMap&lt;String, TextSpan&gt; spans by id, List&lt;String&gt; picture urls}.
 *
 * Paragraph elements (p, div, h1..h6, li, blockquote, br) become text spans, img a picture span,
 * hr a rule, a page-break div a page break, and an element with a "note" attribute a note marker.
 * Class names pick reader CSS styles (CssStyle). Every span's line offset is its position in the
 * chapter's plain text, so reading positions stay valid.
 */
public class HtmlChapterParser {

	/** Stands for a picture or marker in the plain text. */
	private static final char OBJECT_CHAR = '\uFFFC';

	private static final int PARAGRAPH = 0, IMAGE = 1, RULE = 2, PAGE_BREAK = 3, NOTE = 4;

	private static class Block {
		int type;
		int start, end;
		String cls;
		String id;
		String url;
		boolean bold;
		int heading;
		float width = -1, height = -1;
	}

	private final StringBuilder plain = new StringBuilder();
	private final List<Block> blocks = new ArrayList<Block>();
	private final List<String> images = new ArrayList<String>();

	/** The paragraph being collected. */
	private Block paragraph = null;
	private int boldDepth = 0;

	private HtmlChapterParser() {
	}

	public static Object[] parse(Activity activity, String html, int bookId, int pid) {
		HtmlChapterParser parser = new HtmlChapterParser();
		if (html != null) {
			parser.scan(html);
		}
		return parser.build();
	}

	/**
	 * The chapter's text only: one paragraph a line, pictures and markers left out.
	 */
	public static String toText(String html) {
		HtmlChapterParser parser = new HtmlChapterParser();
		if (html != null) {
			parser.scan(html);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parser.plain.length(); i++) {
			char c = parser.plain.charAt(i);
			if (c != OBJECT_CHAR) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void scan(String html) {
		int i = 0, n = html.length();
		while (i < n) {
			char c = html.charAt(i);
			if (c == '<') {
				if (html.startsWith("<!--", i)) {
					int e = html.indexOf("-->", i + 4);
					i = e < 0 ? n : e + 3;
					continue;
				}
				int e = html.indexOf('>', i + 1);
				if (e < 0) {
					break;
				}
				String body = html.substring(i + 1, e);
				i = e + 1;
				String lower = body.trim().toLowerCase(Locale.US);
				String first = lower.split("[\\s/]", 2)[0];
				String skipped = first.equals("head") || first.equals("script") || first.equals("style")
						? first : null;
				if (skipped != null && !lower.endsWith("/")) {
					// the content of these is no text of the chapter
					int close = html.toLowerCase(Locale.US).indexOf("</" + skipped, i);
					i = close < 0 ? n : close;
					continue;
				}
				tag(body);
			} else {
				int e = html.indexOf('<', i);
				if (e < 0) {
					e = n;
				}
				text(decode(html.substring(i, e)));
				i = e;
			}
		}
		endParagraph();
	}

	private void tag(String body) {
		body = body.trim();
		if (body.length() == 0) {
			return;
		}
		boolean closing = body.charAt(0) == '/';
		if (closing) {
			body = body.substring(1).trim();
		}
		int sp = 0;
		while (sp < body.length() && !Character.isWhitespace(body.charAt(sp)) && body.charAt(sp) != '/') {
			sp++;
		}
		String name = body.substring(0, sp).toLowerCase(Locale.US);
		String attrs = body.substring(sp);

		if (name.equals("script") || name.equals("style") || name.equals("head")) {
			return;
		}
		if (name.equals("b") || name.equals("strong")) {
			boldDepth += closing ? (boldDepth > 0 ? -1 : 0) : 1;
			return;
		}
		if (name.equals("br")) {
			endParagraph();
			return;
		}
		if (name.equals("img")) {
			if (!closing) {
				image(attrs);
			}
			return;
		}
		if (name.equals("hr")) {
			endParagraph();
			addObject(RULE, null, attrs);
			return;
		}
		if (isParagraph(name)) {
			endParagraph();
			if (!closing) {
				String style = attr(attrs, "style");
				if (style != null && style.replace(" ", "").contains("page-break")) {
					addObject(PAGE_BREAK, null, attrs);
					return;
				}
				paragraph = new Block();
				paragraph.type = PARAGRAPH;
				paragraph.start = plain.length();
				paragraph.cls = attr(attrs, "class");
				paragraph.id = attr(attrs, "id");
				if (name.length() == 2 && name.charAt(0) == 'h' && Character.isDigit(name.charAt(1))) {
					paragraph.heading = name.charAt(1) - '0';
				}
			}
			return;
		}
		if (!closing) {
			String note = attr(attrs, "note");
			if (note != null && note.length() > 0) {
				// a note marker goes after the text before it
				Block marker = new Block();
				marker.type = NOTE;
				marker.url = note;
				closeRun();
				marker.start = plain.length();
				plain.append(OBJECT_CHAR);
				marker.end = plain.length();
				blocks.add(marker);
			}
		}
	}

	private static boolean isParagraph(String name) {
		return name.equals("p") || name.equals("div") || name.equals("li") || name.equals("blockquote")
				|| name.equals("title") || name.equals("tr")
				|| (name.length() == 2 && name.charAt(0) == 'h' && Character.isDigit(name.charAt(1)));
	}

	private void text(String s) {
		// white space collapses to one space, none at a paragraph start
		StringBuilder sb = new StringBuilder();
		boolean space = paragraph == null || plain.length() == paragraph.start
				|| plain.charAt(plain.length() - 1) == ' ';
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				if (!space) {
					sb.append(' ');
					space = true;
				}
			} else {
				sb.append(c);
				space = false;
			}
		}
		if (sb.length() == 0) {
			return;
		}
		if (paragraph == null) {
			paragraph = new Block();
			paragraph.type = PARAGRAPH;
			paragraph.start = plain.length();
		}
		if (boldDepth > 0) {
			paragraph.bold = true;
		}
		plain.append(sb);
	}

	/** Ends the paragraph's text so far (before an inline object), keeping its style for more. */
	private void closeRun() {
		if (paragraph != null) {
			Block p = paragraph;
			endParagraph();
			paragraph = new Block();
			paragraph.type = PARAGRAPH;
			paragraph.cls = p.cls;
			paragraph.heading = p.heading;
			paragraph.bold = p.bold;
			paragraph.start = plain.length();
		}
	}

	private void endParagraph() {
		Block p = paragraph;
		paragraph = null;
		if (p == null) {
			return;
		}
		// trailing space off
		int end = plain.length();
		while (end > p.start && plain.charAt(end - 1) == ' ') {
			end--;
		}
		plain.setLength(end);
		if (end > p.start) {
			// a run continued by closeRun starts on the object's character, which has its own block
			if (plain.charAt(p.start) == OBJECT_CHAR) {
				p.start++;
			}
			if (end > p.start) {
				p.end = end;
				blocks.add(p);
			}
			plain.append('\n');
		}
	}

	private void image(String attrs) {
		String src = attr(attrs, "src");
		if (src == null || src.length() == 0) {
			return;
		}
		closeRun();
		Block b = new Block();
		b.type = IMAGE;
		b.url = src;
		b.cls = attr(attrs, "class");
		b.width = number(attr(attrs, "width"));
		b.height = number(attr(attrs, "height"));
		b.start = plain.length();
		plain.append(OBJECT_CHAR);
		b.end = plain.length();
		blocks.add(b);
		if (!images.contains(src)) {
			images.add(src);
		}
	}

	private void addObject(int type, String url, String attrs) {
		Block b = new Block();
		b.type = type;
		b.url = url;
		b.id = attr(attrs, "id");
		b.start = plain.length();
		plain.append(OBJECT_CHAR);
		b.end = plain.length();
		blocks.add(b);
	}

	private Object[] build() {
		String text = plain.toString();
		List<TextSpan> spans = new ArrayList<TextSpan>();
		HashMap<String, TextSpan> byName = new HashMap<String, TextSpan>();
		CssStyle css = CssStyle.getInstance();
		for (Block b : blocks) {
			TextSpan span;
			switch (b.type) {
			case IMAGE: {
				ImageSpan picture = new ImageSpan(b.url, 0, 1);
				picture.setImagePathRange(0, b.url.length());
				picture.setHeightUnit(3);
				picture.setWidthUnit(3);
				float w = b.width, h = b.height;
				CssImageStyle style = css != null ? css.getImageStyle(b.cls) : null;
				if (style != null) {
					picture.setHeightUnit(style.sizeType);
					picture.setWidthUnit(style.gravity == 0 ? 1 : (style.gravity == 1 ? 2 : 3));
					if (style.width > 0) {
						w = style.width;
					}
					if (style.height > 0) {
						h = style.height;
					}
				}
				if (w > 0 && h > 0) {
					float max = Math.max(w, h);
					picture.setWidthRatio(w / max);
					picture.setHeightRatio(h / max);
				} else {
					picture.setWidthRatio(1f);
					picture.setHeightRatio(0.75f);
				}
				span = picture;
				break;
			}
			case RULE:
				span = new IconBlock(text, b.start, b.end);
				break;
			case PAGE_BREAK:
				span = new FillBlock(text, b.start, b.end);
				break;
			case NOTE:
				span = new BookOpener(text, b.start, b.end, b.url);
				break;
			default: {
				TextLayout layout = new TextLayout(text, b.start, b.end);
				if (b.heading <= 0) {
					// first line indented by two characters
					layout.setLineTop(-2f);
				} else {
					layout.setWidthScale(Math.max(1f, 1.6f - 0.1f * b.heading));
					layout.setWordBreak(true);
					layout.setWidthUnit(3);
				}
				if (b.bold) {
					layout.setWordBreak(true);
				}
				CssTextStyle style = css != null ? css.getTextStyle(b.cls) : null;
				if (style == null && css != null) {
					style = css.getSpanStyle(b.cls);
				}
				if (style != null) {
					if (style.size > 0) {
						layout.setHeightUnit(style.sizeType);
						layout.setWidthScale(style.size);
					}
					layout.setWidthUnit(style.align == 1 ? 2 : (style.align == 2 ? 3 : 1));
					if (style instanceof CssSpanStyle) {
						CssSpanStyle s = (CssSpanStyle) style;
						if (s.bold == 1) {
							layout.setWordBreak(true);
						}
						if (s.line == 1 || s.line == 2) {
							layout.setAlignment(s.line);
						}
					}
				}
				span = layout;
				break;
			}
			}
			span.setLineOffset(b.start);
			if (b.id != null && b.id.length() > 0) {
				byName.put(b.id, span);
			}
			spans.add(span);
		}
		for (int i = 1; i < spans.size(); i++) {
			TextSpan.linkSpans(spans.get(i - 1), spans.get(i));
		}
		return new Object[] { spans, byName, images };
	}

	// ------------------------------------------------------------------ helpers

	private static String attr(String attrs, String name) {
		if (attrs == null) {
			return null;
		}
		List<String> values = HtmlResourceLoader.findResources(" " + attrs, name);
		return values.size() > 0 ? decode(values.get(0)) : null;
	}

	private static float number(String s) {
		if (s == null) {
			return -1;
		}
		s = s.trim().replace("px", "");
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String decode(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i && semi - i <= 10) {
				String ent = s.substring(i + 1, semi);
				String rep = null;
				if (ent.equals("nbsp")) rep = " ";
				else if (ent.equals("lt")) rep = "<";
				else if (ent.equals("gt")) rep = ">";
				else if (ent.equals("amp")) rep = "&";
				else if (ent.equals("quot")) rep = "\"";
				else if (ent.equals("apos")) rep = "'";
				else if (ent.startsWith("#")) {
					try {
						int code = ent.startsWith("#x") || ent.startsWith("#X")
								? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1));
						rep = new String(Character.toChars(code));
					} catch (Exception e) {
						rep = null;
					}
				}
				if (rep != null) {
					sb.append(rep);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
