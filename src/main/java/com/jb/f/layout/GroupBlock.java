/*
 * Lays out child spans as one group held in a single TextLine. onLayout first sets the line's top
 * and width, then lays the children out through layoutAll, and sizes the line from the remaining
 * slots and the children's bottom. It then places the line left, right or centred in an exclusion
 * area or under the previous span, and shifts every child line by the final offset. setBlock and
 * setText pass down to the children, and addChild links each child to the one before it.
 */
package com.jb.f.layout;

import android.graphics.RectF;

import com.jb.reader.ui.TextMeasurer;

import java.util.ArrayList;
import java.util.List;

public class GroupBlock extends TextSpan {
	/**
	 * Child spans in insertion order; addChild extends this group's text and line ranges from
	 * them.
	 */
	protected List<TextSpan> children = new ArrayList<TextSpan>();
	/**
	 * -1 means unset: the width falls back to the content width and the height to the measurer's
	 * default height.
	 */
	private float widthRatio = -1;
	private float heightRatio = -1;

	/**
	 * Vertical place of the children inside a line taller than they are: 3 centres them, 2 puts
	 * them at the bottom, other values keep them at the top.
	 */
	protected int alignment2 = 1;
	/** The line holding the whole group; it is the nextLine that TextSpan.layoutBlocks pages. */
	private TextLine layoutLine;

	public GroupBlock(String str, int start, int end) {
		super(str, start, end);
		kind = 7;
	}

	/**
	 * Largest first custom width among the children; children returning null are skipped, and the
	 * result is 0 when none has one.
	 */
	private float accumulateWidth() {
		float maxWidth = 0f;
		for (TextSpan span : children) {
			float[] widths = span.getCustomWidths();
			if (widths != null && maxWidth < widths[0]) {
				maxWidth = widths[0];
			}
		}
		return maxWidth;
	}

	/**
	 * Largest bottom among the children's last lines; a child without one keeps the previous value
	 * in temp, which cannot raise the maximum.
	 */
	private float measureContentHeight() {
		float temp = 0f;
		float resultHeight = 0f;
		for (TextSpan span : children) {
			TextLine line = span.getLastLine();
			if (line != null) {
				temp = line.getBottom();
			}
			if (temp > resultHeight) {
				resultHeight = temp;
			}
		}
		return resultHeight;
	}

	private float startY() {
		float slotLimit = Slot.firstBottom(exclusionAreas);
		float prevBottom = 0f;
		TextLine prevLine = null;
		if (prevSpan != null) {
			prevLine = prevSpan.getLastLine();
		}
		if (prevLine != null) {
			prevBottom = prevLine.getBottom();
		}
		if (prevLine == null || slotLimit > prevBottom) {
			prevBottom = slotLimit;
		}
		return prevBottom;
	}

	/**
	 * With a slot, centres across the slot at its top and uses up the line height from it;
	 * otherwise centres within measuredWidth from the left margin, below the later of the previous
	 * line and prevBottom. E.g. margin 20, measuredWidth 600, width 200 give left 220.
	 */
	private void alignCenter(Slot nearbySlot, float prevBottom, TextLine prevLine) {
		// without a slot or a previous line the top stays as it is
		float deltaY = layoutLine.top;
		float deltaX = 0.0f;
		if (nearbySlot != null) {
			deltaX = nearbySlot.bounds.left + (nearbySlot.bounds.width() - layoutLine.availableWidth) / 2;
			deltaY = nearbySlot.bounds.top;
			nearbySlot.shiftTop(layoutLine.fontSize);
		} else {
			TextMeasurer measurer = TextMeasurer.getInstance();
			float left = measurer.getLeftMargin();

			deltaX = left + (measuredWidth - layoutLine.availableWidth) / 2;
			if (prevLine != null) {
				deltaY = prevLine.getBottom();
				if (prevBottom > deltaY) {
					deltaY = prevBottom;
				}
			}
		}
		layoutLine.left = deltaX;
		layoutLine.top = deltaY;
	}

	/**
	 * Flush-right counterpart of alignCenter; e.g. slot left 50, slot width 300 and line width 100
	 * give left 250.
	 */
	private void alignRight(Slot nearbySlot, float prevBottom, TextLine prevLine) {
		// without a slot or a previous line the top stays as it is
		float deltaY = layoutLine.top;
		float deltaX = 0.0f;
		if (nearbySlot != null) {
			deltaX = nearbySlot.bounds.left + nearbySlot.bounds.width() - layoutLine.availableWidth;
			deltaY = nearbySlot.bounds.top;
			nearbySlot.shiftTop(layoutLine.fontSize);
		} else {
			TextMeasurer measurer = TextMeasurer.getInstance();
			float left = measurer.getLeftMargin();

			deltaX = left + measuredWidth - layoutLine.availableWidth;
			if (prevLine != null) {
				deltaY = prevLine.getBottom();
				if (prevBottom > deltaY) {
					deltaY = prevBottom;
				}
			}
		}
		layoutLine.left = deltaX;
		layoutLine.top = deltaY;
	}

	/**
	 * Left-aligned counterpart: the line starts at the slot's left or at the left margin.
	 */
	private void adjustX(Slot nearbySlot, float prevBottom, TextLine prevLine) {
		// without a slot or a previous line the top stays as it is
		float deltaY = layoutLine.top;
		float deltaX = 0.0f;
		if (nearbySlot != null) {
			deltaX = nearbySlot.bounds.left;
			deltaY = nearbySlot.bounds.top;
			nearbySlot.shiftTop(layoutLine.fontSize);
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
		layoutLine.left = deltaX;
		layoutLine.top = deltaY;
	}

	/**
	 * Records the strip from the slot's left (or the left margin) to one spacing short of the
	 * line's left, over the line's height, as a type 2 exclusion area kept in floatArea.
	 */
	private void addSlotLeft(Slot nearbySlot) {
		TextMeasurer measurer = TextMeasurer.getInstance();
		float bottom = layoutLine.getBottom();
		float right = layoutLine.left - measurer.getSpacing();
		float top = layoutLine.top;

		float left = 0f;
		if (nearbySlot == null) {
			left = measurer.getLeftMargin();
		} else {
			left = nearbySlot.bounds.left;
		}
		floatArea = new Slot(this, 2, left, top, right, bottom);
		exclusionAreas.add(floatArea);

	}

	/**
	 * Mirror of addSlotLeft: the strip runs from one spacing past the line's right edge to the
	 * slot's right, or to the left margin plus measuredWidth.
	 */
	private void addSlotRight(Slot nearbySlot) {
		TextMeasurer measurer = TextMeasurer.getInstance();
		float bottom = layoutLine.getBottom();
		float left = layoutLine.left + layoutLine.availableWidth + measurer.getSpacing();
		float right = 0f;
		if (nearbySlot == null) {
			right = measuredWidth + measurer.getLeftMargin();
		} else {
			right = nearbySlot.bounds.right;
		}
		floatArea = new Slot(this, 2, left, layoutLine.top, right, bottom);
		exclusionAreas.add(floatArea);
	}

	/**
	 * Starts from the first remaining slot's bottom, or the children's bottom, raises it to the
	 * default height or to content width times heightRatio, then caps it at the default height.
	 * E.g. bottom 150, ratio 0.5 and content width 600 give 300 under a default of 400.
	 */
	private void fitRowHeight(List<Slot> slots, float bottom) {
		TextMeasurer measurer = TextMeasurer.getInstance();

		if (slots.size() == 0) {
			layoutLine.fontSize = bottom;
		} else {
			Slot slot = slots.get(0);
			RectF rect = slot.bounds;
			layoutLine.fontSize = rect.bottom;
		}

		float tempHeight = 0f;
		if (heightRatio == -1) {
			tempHeight = measurer.getDefaultHeight();
		} else {
			tempHeight = measurer.getContentWidth() * heightRatio;
		}
		layoutLine.fontSize = Math.max(layoutLine.fontSize, tempHeight);
		if (layoutLine.fontSize > measurer.getDefaultHeight()) {
					layoutLine.fontSize = measurer.getDefaultHeight();

		}
	}

	private float alignmentOffset(float height) {
		float offset = 0;
		if (layoutLine.fontSize > height) {
			if (alignment2 == 3) {
				offset = (layoutLine.fontSize - height) / 2;
			} else if (alignment2 == 2) {
				offset = layoutLine.fontSize - height;
			}
		}

		if (heightRatio == -1) {
			TextMeasurer measurer = TextMeasurer.getInstance();
			offset -= measurer.getTopOffset();
		}
		return offset;
	}

	public List<TextSpan> getChildren() {
		return children;
	}

	/**
	 * Moves each child's lines and their direct child lines by the deltas.
	 */
	protected void shiftChildren(float deltaX, float deltaY) {
		for (TextSpan span : children) {
			List<TextLine> lineList = span.lines;
			for (TextLine line : lineList) {
				line.left += deltaX;
				line.top += deltaY;
				List<TextLine> childList = line.children;
				if (childList != null) {
					for (TextLine line2 : childList) {
						line2.left += deltaX;
						line2.top += deltaY;
					}
				}
			}
		}
	}

	@Override
	public void setBlock(TextBlock block, int index) {
		// Children all join the same block at index 0, not at the group's index.
		super.setBlock(block, index);
		for (TextSpan span : children) {
			span.setBlock(block, 0);
		}
	}

	@Override
	public void setText(String str) {
		super.setText(str);
		for (TextSpan span : children) {
			span.setText(str);
		}
	}

	@Override
	protected TextLine getLastLine() {
		return layoutLine;
	}

	/**
	 * start comes from the first child while it is -1, and end from any child with a positive end.
	 * The line range starts at the first child with a line offset and ends at the last one.
	 */
	public void addChild(TextSpan span) {
		TextSpan preSpan = null;
		int totalSpan = children.size();
		if (totalSpan > 0) {
			preSpan = children.get(totalSpan - 1);
		}
		children.add(span);
		if (start == -1) {
			start = span.getStart();
		}
		if (end == -1 || span.getEnd() > 0) {
			end = span.getEnd();
		}
		int loffst = span.getLineOffset();
		int lend = span.getLineEnd();
		if (loffst != -1) {
			if (lineOffset == -1) {
				lineOffset = loffst;
			}
			lineEnd = lend;
		}

		if (preSpan != null) {
			linkSpans(preSpan, span);
		}
	}

	public void setWidthRatio(float widthRatio) {
		this.widthRatio = widthRatio;
	}

	public void setHeightRatio(float heightRatio) {
		this.heightRatio = heightRatio;
	}

	public void setAlignment2(int alignment2) {
		this.alignment2 = alignment2;
	}

	/**
	 * False before layout; afterwards true as soon as any child reports a highlight.
	 */
	@Override
	public boolean hasHighlight() {
		if (layoutLine != null) {
			for (TextSpan span : children) {
				boolean hi = span.hasHighlight();
				if (hi) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public String toString() {
		String out = getClass().getSimpleName() + "\n";
		for (TextSpan span : children) {
			out += span.toString();
		}
		return out;
	}

	@Override
	protected void onLayout() {
		layoutLine = new TextLine();
		nextLine = layoutLine;
		layoutLine.children = new ArrayList<TextLine>();
		layoutLine.owner = this;
		layoutLine.lineIndex = 0;
		layoutLine.start = start;
		layoutLine.end = end;
		layoutLine.top = startY();
		lines.add(layoutLine);
		// The width has to be fixed here because layoutAll receives it.
		updateNeighborBounds();

		List<Slot> remainSlots = layoutAll(children, lineTop, layoutLine.availableWidth);
		float bottom = measureContentHeight();
		fitRowHeight(remainSlots, bottom);

		float slotLimitY = Slot.firstBottom(exclusionAreas);
		// Searches the exclusion areas from the end, removing those smaller than the group.
		Slot freeSlot = Slot.findByWidthHeight(exclusionAreas, layoutLine.availableWidth, layoutLine.fontSize);
		placeSlot(freeSlot, slotLimitY);
		placeSlotSide(freeSlot);

		// move the children from the origin to the final position of this block
		TextMeasurer measurer = TextMeasurer.getInstance();
		float baseX = layoutLine.left - measurer.getLeftMargin();
		// alignmentOffset reads the fontSize set by fitRowHeight, so that call must come first.
		float baseY = layoutLine.top + alignmentOffset(bottom);
		shiftChildren(baseX, baseY);
	}

	/**
	 * widthUnit picks left (1), right (2) or centre (3); any other value keeps left and top as
	 * they are.
	 */
	private void placeSlot(Slot nearbySlot, float prevBottom) {
		TextLine prevLine = null;
		if (prevSpan != null) {
			prevLine = prevSpan.getLastLine();
		}
		if (widthUnit == 1) {
			adjustX(nearbySlot, prevBottom, prevLine);
		} else if (widthUnit == 2) {
			alignRight(nearbySlot, prevBottom, prevLine);
		} else if (widthUnit == 3) {
			alignCenter(nearbySlot, prevBottom, prevLine);
		}
	}

	/**
	 * Only a forced break with an explicit heightRatio adds a side area: right of a left-placed
	 * group, left of a right-placed one, none when centred.
	 */
	private void placeSlotSide(Slot freeSlot) {
		if (forcedBreak && widthUnit != 3) {
			if (heightRatio != -1) {
				if (widthUnit == 1) {
					addSlotRight(freeSlot);
				} else if (widthUnit == 2) {
					addSlotLeft(freeSlot);
				}
			}
		}
	}

	/**
	 * With widthRatio the scaled width is widened to the widest child and capped at measuredWidth;
	 * e.g. scaled 150, widest child 200, measuredWidth 600 give 200.
	 */
	private void updateNeighborBounds() {
		TextMeasurer measurer = TextMeasurer.getInstance();
		if (widthRatio == -1) {
			layoutLine.availableWidth = measurer.getContentWidth();
		} else {
			layoutLine.availableWidth = scaleByUnit(2, widthRatio);
			float childLimit = accumulateWidth();
			if (layoutLine.availableWidth < childLimit) {
				layoutLine.availableWidth = childLimit;
			}
			if (layoutLine.availableWidth > measuredWidth) {
				layoutLine.availableWidth = measuredWidth;
			}
		}
	}

}
