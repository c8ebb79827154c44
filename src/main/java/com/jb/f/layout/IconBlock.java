/*
 * Lays out one line half of resolvedLeft tall, with one spacing below. The line goes into the last
 * exclusion area tall enough and uses up that height from it; without such an area it sits at the
 * left margin under the previous span's last line.
 */
package com.jb.f.layout;

import com.jb.reader.ui.TextMeasurer;

public class IconBlock extends TextSpan {
	
	public IconBlock(String str, int start, int end) {
		super(str, start, end);
		kind = 6;
	}

	@Override
	protected void onLayout() {
		TextLine LayoutLine = new TextLine();
		TextMeasurer measurer = TextMeasurer.getInstance();
		LayoutLine.topSpacing = measurer.getSpacing();
		LayoutLine.fontSize = resolvedLeft / 2.0f;
		LayoutLine.bottomSpacing = measurer.getSpacing();
		LayoutLine.owner = this;
		LayoutLine.lineIndex = lines.size();

		TextLine prevLine = null;
		if (prevSpan != null) {
			prevLine = prevSpan.getLastLine();
		}
		float spHeight = LayoutLine.fontSize
				+ LayoutLine.bottomSpacing;
		// Areas too short for the line are removed from the end of the list.
		Slot nearbySlot = Slot.findByHeight(exclusionAreas, spHeight);
		if (nearbySlot == null) {
			LayoutLine.left = measurer.getLeftMargin();
			LayoutLine.availableWidth = measuredWidth;
			if (prevLine != null) {
				LayoutLine.top = prevLine.getBottom();
			}
		} else {
			LayoutLine.left = nearbySlot.bounds.left;
			LayoutLine.top = nearbySlot.bounds.top;
			LayoutLine.availableWidth = nearbySlot.bounds.width();
			nearbySlot.shiftTop(spHeight);
		}
		lines.add(LayoutLine);
	}

}
