/*
 * Lays out the span as a single line of height resolvedLeft. The line goes into the last free slot
 * of the shared exclusion list and uses up the top of that slot. With no slot, it sits at the left
 * margin under the previous span's last line.
 */
package com.jb.f.layout;

import com.jb.reader.ui.TextMeasurer;

public class FloatSpan extends TextSpan {

	public FloatSpan(String text, int start, int end) {
		super(text, start, end);		
		kind = 5;
	}

	@Override
	protected void onLayout() {
		TextLine line = null;
		
		Slot slot = Slot.lastSlot(exclusionAreas);
		final TextMeasurer measurer = TextMeasurer.getInstance();
		TextLine prevLine = null;
		if(prevSpan != null)
		{
			prevLine = prevSpan.getLastLine();
		}
		
		line = new TextLine();
		line.topSpacing = measurer.getLineSpacing();
		line.fontSize = resolvedLeft;
		line.bottomSpacing = measurer.getLineSpacing();
		line.owner = this;
		line.lineIndex = lines.size();
		if(slot == null)
		{
			line.left = measurer.getLeftMargin();
			if(prevLine != null)
				line.top = prevLine.getBottom();
			line.availableWidth = measuredWidth;
		}
		else
		{
			line.left = slot.bounds.left;
			line.top = slot.bounds.top;
			line.availableWidth = slot.bounds.width();
			
			// Takes the line's height off the slot so the next span placed there starts below it.
			// A slot that is used up is removed from the shared list.
			slot.shiftTop(line.fontSize + line.bottomSpacing);
			if(slot.isEmpty())
				Slot.removeSlot(exclusionAreas, slot);
		}
		lines.add(line);
	}

}
