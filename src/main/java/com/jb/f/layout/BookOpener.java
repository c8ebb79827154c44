package com.jb.f.layout;

import com.jb.reader.ui.TextMeasurer;

/**
 * A note marker in the text (kind 9): drawn as a small label icon after the text it belongs to;
 * a tap shows the note, which is kept as its url.
 */
public class BookOpener extends TextSpan {

	private String url;

	public BookOpener(String text, int start, int end, String url) {
		super(text, start, end);
		kind = 9;
		this.url = url;
		// findPageAt only matches spans with a highlight range
		setHighlightRange(start, end);
	}

	public String getUrl() {
		return url;
	}

	/**
	 * One square line of the text size: after the previous span's last line when it fits there,
	 * else at the start of the next line.
	 */
	@Override
	protected void onLayout() {
		TextMeasurer measurer = TextMeasurer.getInstance();
		float size = measurer.getTextSize() * 0.8f;
		TextLine line = new TextLine();
		line.owner = this;
		line.start = start;
		line.end = end;
		line.fontSize = size;
		line.textWidth = size;
		line.availableWidth = size;
		line.lineIndex = lines.size();
		TextLine prevLine = prevSpan != null ? prevSpan.getLastLine() : null;
		float right = measurer.getLeftMargin() + measuredWidth;
		if (prevLine != null && prevLine.left + prevLine.textWidth + size <= right) {
			line.left = prevLine.left + prevLine.textWidth;
			line.top = prevLine.top + Math.max(0, prevLine.fontSize - size);
			line.bottomSpacing = prevLine.bottomSpacing;
		} else {
			line.left = measurer.getLeftMargin();
			line.top = prevLine != null ? prevLine.getBottom() : lineTop;
			line.bottomSpacing = measurer.getLineSpacing();
		}
		lines.add(line);
	}
}
