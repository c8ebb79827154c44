/*
 * Lays out an image as one line whose size comes from getCustomWidths, shrunk to fit the span
 * width and the page height. onLayout rebuilds that line and looks for the last exclusion area
 * large enough. It places the line left, right or centred by widthUnit, and on a forced break
 * records the strip beside it as a new exclusion area. The text holds the alt text in start..end
 * and the image path in its own range.
 */
package com.jb.f.layout;

import com.jb.reader.ui.TextMeasurer;

public class ImageSpan extends TextSpan {
	/**
	 * Multipliers of the height dimension; getCustomWidths replaces a negative value with 1 the
	 * first time it runs.
	 */
	private float widthRatio;
	private float heightRatio;

	private boolean wrapped;
	/**
	 * -1 takes the measurer's default gap for spacing; any other value is scaled by heightUnit in
	 * measure().
	 */
	private float spacingRatio = -1;

	/**
	 * Horizontal gap between the image and a side exclusion area.
	 */
	private float spacing = 0.0f;

	private int textStart;
	private int textEnd;

	private boolean breakAfter = false;

	public ImageSpan(String str, int start, int end) {
		super(str, start, end);
		kind = 4;
	}

	/**
	 * onLayout clears lines first, so the line added here is always lines.get(0); it gets measurer
	 * spacing above and below.
	 */
	private void addTextSlot() {
		float[] wh = getCustomWidths();
		float width = wh[0];
		float height = wh[1];

		TextLine LayoutLine = new TextLine();
		LayoutLine.topSpacing = resolveGap(false);
		LayoutLine.fontSize = height;
		LayoutLine.availableWidth = width;
		LayoutLine.textWidth = width;
		LayoutLine.bottomSpacing = resolveGap(false);
		LayoutLine.owner = this;
		LayoutLine.start = start;
		LayoutLine.end = end;

		LayoutLine.lineIndex = lines.size();
		lines.add(LayoutLine);
	}

	/**
	 * Unlike GroupBlock, no heightRatio is required: any forced break of a left or right image
	 * adds the side area.
	 */
	private void placeSlotSide(Slot freeSlot) {
		if (forcedBreak && widthUnit != 3) {
			if (widthUnit == 1) {
				addSlotRight(freeSlot);
			} else if (widthUnit == 2) {
				addSlotLeft(freeSlot);
			}
		}
	}

	private void placeSlot(Slot freeSlot, float prevBottom) {

		TextLine prevLine = null;
		if (prevSpan != null) {
			prevLine = prevSpan.getLastLine();
		}
		if (widthUnit == 1) {
			adjustX(freeSlot, prevBottom, prevLine);
		} else if (widthUnit == 2) {
			alignRight(freeSlot, prevBottom, prevLine);
		} else if (widthUnit == 3) {
			alignCenter(freeSlot, prevBottom, prevLine);
		}
	}

	/**
	 * A slot here loses getExtent() of the line rather than its height alone.
	 */
	private void adjustX(Slot nearbySlot, float prevBottom, TextLine prevLine) {
		TextLine LayoutLine = lines.get(0);
		// without a slot or a previous line the top stays as it is
		float deltaY = LayoutLine.top;
		float deltaX = 0.0f;
		if (nearbySlot != null) {
			deltaX = nearbySlot.bounds.left;
			deltaY = nearbySlot.bounds.top;
			nearbySlot.shiftTop(LayoutLine.getExtent());
		} else {
			TextMeasurer measurer = TextMeasurer.getInstance();
			deltaX = measurer.getLeftMargin();
			if (prevLine != null) {
				deltaY = prevLine.getBottom();
				if (prevBottom > deltaY) {
					deltaY = prevBottom;
				}
			}
		}
		LayoutLine.left = deltaX;
		LayoutLine.top = deltaY;
	}

	/**
	 * E.g. slot left 0, slot width 400 and image width 150 give left 250.
	 */
	private void alignRight(Slot nearbySlot, float prevBottom, TextLine prevLine) {
		TextLine LayoutLine = lines.get(0);
		// without a slot or a previous line the top stays as it is
		float deltaY = LayoutLine.top;
		float deltaX = 0.0f;
		if (nearbySlot != null) {
			deltaX = nearbySlot.bounds.left + nearbySlot.bounds.width() - LayoutLine.availableWidth;
			deltaY = nearbySlot.bounds.top;
			nearbySlot.shiftTop(LayoutLine.getExtent());
		} else {
			TextMeasurer measurer = TextMeasurer.getInstance();
			float left = measurer.getLeftMargin();

			deltaX = left + measuredWidth - LayoutLine.availableWidth;
			if (prevLine != null) {
				deltaY = prevLine.getBottom();
				if (prevBottom > deltaY) {
					deltaY = prevBottom;
				}
			}
		}
		LayoutLine.left = deltaX;
		LayoutLine.top = deltaY;
	}

	private void alignCenter(Slot nearbySlot, float prevBottom, TextLine prevLine) {
		TextLine LayoutLine = lines.get(0);
		// without a slot or a previous line the top stays as it is
		float deltaY = LayoutLine.top;
		float deltaX = 0.0f;
		if (nearbySlot != null) {
			deltaX = nearbySlot.bounds.left + (nearbySlot.bounds.width() - LayoutLine.availableWidth) / 2;
			deltaY = nearbySlot.bounds.top;
			nearbySlot.shiftTop(LayoutLine.getExtent());
		} else {
			TextMeasurer measurer = TextMeasurer.getInstance();
			float left = measurer.getLeftMargin();

			deltaX = left + (measuredWidth - LayoutLine.availableWidth) / 2;
			if (prevLine != null) {
				deltaY = prevLine.getBottom();
				if (prevBottom > deltaY) {
					deltaY = prevBottom;
				}
			}
		}
		LayoutLine.left = deltaX;
		LayoutLine.top = deltaY;
	}

	/**
	 * The horizontal gap is spacing from resolveGap(true), not the line spacing.
	 */
	private void addSlotLeft(Slot nearbySlot) {
		TextMeasurer measurer = TextMeasurer.getInstance();
		TextLine LayoutLine = lines.get(0);
		float bottom = LayoutLine.getBottom();
		float right = LayoutLine.left - resolveGap(true);
		float top = LayoutLine.top;

		float left = 0f;
		if (nearbySlot == null) {
			left = measurer.getLeftMargin();
		} else {
			left = nearbySlot.bounds.left;
		}
		floatArea = new Slot(this, 2, left, top, right, bottom);
		exclusionAreas.add(floatArea);

	}

	private void addSlotRight(Slot nearbySlot) {
		TextMeasurer measurer = TextMeasurer.getInstance();
		TextLine LayoutLine = lines.get(0);
		float bottom = LayoutLine.getBottom();
		float left = LayoutLine.left + LayoutLine.availableWidth + resolveGap(true);
		float right = 0f;
		if (nearbySlot == null) {
			right = measuredWidth + measurer.getLeftMargin();
		} else {
			right = nearbySlot.bounds.right;
		}
		floatArea = new Slot(this, 2, left, LayoutLine.top, right, bottom);
		exclusionAreas.add(floatArea);
	}

	/**
	 * true gives the image's horizontal spacing; false gives the measurer spacing used above and
	 * below the line.
	 */
	private float resolveGap(boolean horizontal) {
		if (horizontal) {
			return spacing;
		}
		TextMeasurer measurer = TextMeasurer.getInstance();
		return measurer.getSpacing();
	}

	/**
	 * The picture's path or url, the text range set by setImagePathRange. Returns null for an
	 * empty or reversed range.
	 */
	public String getImagePath() {
		if (textStart >= textEnd) {
			return null;
		} else {
			return text.substring(textStart, textEnd);
		}
	}

	/**
	 * Text of start..end; null when that range is empty or reversed.
	 */
	public String getAltText() {
		if (start >= end) {
			return null;
		} else {
			return text.substring(start, end);
		}
	}

	public boolean isWrapped() {
		return wrapped;
	}

	public boolean isBreakAfter() {
		return breakAfter;
	}

	@Override
	protected void measure() {
		super.measure();
		if (spacingRatio == -1) {
			spacing = TextMeasurer.getInstance().getDefaultGap();
		} else {
			spacing = scaleByUnit(heightUnit, spacingRatio);
		}
	}

	public void setWrapped(boolean warpped) {
		this.wrapped = warpped;
	}

	public void setBreakAfter(boolean breakAfter) {
		this.breakAfter = breakAfter;
	}

	public void setWidthRatio(float widthRatio) {
		this.widthRatio = widthRatio;
	}

	public void setHeightRatio(float heightRatio) {
		this.heightRatio = heightRatio;
	}

	public void setImagePathRange(int textStart, int textEnd) {
		this.textStart = textStart;
		this.textEnd = textEnd;
	}

	public void setSpacingRatio(float sp) {
		this.spacingRatio = sp;
	}

	@Override
	public String toString() {
		String out = getClass().getSimpleName() + "\n";
		out += "str:" + "图" + "\n";
		out += text.substring(start, end) + "\n";
		out += getHighlightedText() + "\n";
		out += debugString();
		return out;
	}

	/**
	 * E.g. dimension 100 with ratios 3 and 2 gives 300x200; a span width of 150 scales it to
	 * 150x100, and a page height of 80 then gives 120x80.
	 */
	@Override
	public float[] getCustomWidths() {
		TextMeasurer measurer = TextMeasurer.getInstance();
		float measuredHeight = dimensionFor(heightUnit);
		if (widthRatio < 0) {
			widthRatio = 1;
		}
		if (heightRatio < 0) {
			heightRatio = 1;
		}
		float width = measuredHeight * widthRatio;
		float height = measuredHeight * heightRatio;
		float currentWidth = getWidth();
		if (width > currentWidth) {
			height = height * currentWidth / width;
			width = currentWidth;

		}
		float currentHeight = measurer.getPageHeight();
		if (height > currentHeight) {
			width = width * currentHeight / height;
			height = currentHeight;
		}
		return new float[] { width, height };
	}

	@Override
	protected void onLayout() {
		// Clearing keeps lines.get(0) as the image line when the layout runs again.
		lines.clear();
		addTextSlot();
		// Read before findByWidthHeight, which can remove areas from the list.
		float prevBottom = Slot.firstBottom(exclusionAreas);
		TextLine firstLine = lines.get(0);
		Slot freeSlot = Slot.findByWidthHeight(exclusionAreas, firstLine.availableWidth, firstLine.fontSize);
		placeSlot(freeSlot, prevBottom);
		placeSlotSide(freeSlot);
	}
}
