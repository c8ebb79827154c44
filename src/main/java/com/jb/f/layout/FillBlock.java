/*
 * Lays out a block that fills the rest of the page with one line, starting at the first exclusion
 * area's bottom or else at the previous span's last line, and clears the exclusion areas
 * afterwards.
 */
package com.jb.f.layout;

import com.jb.reader.ui.TextMeasurer;

public class FillBlock extends FloatSpan {
	public FillBlock(String str, int start, int end) {
		super(str, start, end);
		kind = 10;
	}

	@Override
	protected void onLayout() {
		float height = 0;
		float bottom = 0;
		TextMeasurer measurer = TextMeasurer.getInstance();
		float spacing = measurer.getSpacing();
		float alpha = measurer.getPageHeight() - spacing * 2;
		if (exclusionAreas.size() > 0) {
			bottom = Slot.firstBottom(exclusionAreas);
		} else {
			if (prevSpan != null) {
				TextLine prevLayoutl = prevSpan.getLastLine();
				if (prevLayoutl != null) {
					bottom = prevLayoutl.getBottom();
				}
			}
		}
		// E.g. lineTop 0, page height 800 and spacing 10 give alpha 780, so a bottom of 300 leaves
		// 480; a negative result falls back to alpha.
		height = (lineTop + alpha) - bottom;
		if (height < 0) {
			height = alpha;
		}
		exclusionAreas.clear();
		TextLine LayoutLine = new TextLine();
		LayoutLine.owner = this;
		LayoutLine.lineIndex = lines.size();
		LayoutLine.topSpacing = measurer.getSpacing();
		LayoutLine.bottomSpacing = measurer.getSpacing();
		LayoutLine.fontSize = height;
		LayoutLine.availableWidth = measuredWidth;
		LayoutLine.left = measurer.getLeftMargin();
		LayoutLine.top = bottom;
		lines.add(LayoutLine);
	}
}
