/*
 * Holds a rectangular free area that spans flow into, with the span that created it and a type.
 * The static helpers treat a list as a stack: a search checks the last slot and pops the too-small
 * ones until one fits, clearing each owner's floatArea. shiftTop and shrinkSide use up space, and
 * a type 1 slot is used up whole.
 */
package com.jb.f.layout;

import android.graphics.RectF;

import java.util.List;

public class Slot {
	public RectF bounds;
	public TextSpan owner;
	public int type;

	public Slot(TextSpan floatBlock, int type, float left, float top, float right, float bottom) {
		owner = floatBlock;
		bounds = new RectF(left, top, right, bottom);
		this.type = type;
	}

	public static Slot lastSlot(List<Slot> remainings) {
		if (remainings == null || remainings.size() == 0) {
			return null;
		}
		int end = remainings.size() - 1;
		Slot lastSlot = remainings.get(end);
		return lastSlot;
	}

	/**
	 * Pops slots from the end until the last one is at least height tall; if none is, returns null
	 * and leaves the list empty.
	 */
	public static Slot findByHeight(List<Slot> remainings, float height) {
		boolean found = false;
		Slot row = lastSlot(remainings);
		while (row != null && !found) {
			if (row.fitsHeight(height)) {
				found = true;
			} else {
				removeSlot(remainings, row);
				row = lastSlot(remainings);
			}
		}
		if (!found) {
			row = null;
		}
		return row;
	}

	public static Slot findByWidthHeight(List<Slot> remainings, float width, float height) {
		boolean found = false;
		Slot row = lastSlot(remainings);
		while (row != null && !found) {
			// fitsSize takes the height before the width.
			if (row.fitsSize(height, width)) {
				found = true;
			} else {
				removeSlot(remainings, row);
				row = lastSlot(remainings);
			}
		}
		if (!found) {
			row = null;
		}
		return row;
	}

	/**
	 * When not fixed, a slot wide enough but no taller than the block is stretched down by the
	 * missing height through splitSlot; e.g. row 50 and block 80 add 30 to its bottom.
	 */
	public static Slot findSlotForBlock(List<Slot> remainings, float width, float height, boolean fixed) {
		boolean found = false;
		Slot row = lastSlot(remainings);
		while (row != null && !found) {
			float rowHeight = row.bounds.height();
			float rowWidth = row.bounds.width();
			if (!fixed && rowHeight > 0 && rowHeight <= height && rowWidth >= width) {
				Slot.splitSlot(remainings, row, 0, 0, 0, height - rowHeight);
				found = true;
			} else if (row.fitsSize(height, width)) {
				found = true;
			} else {
				removeSlot(remainings, row);
				row = lastSlot(remainings);
			}
		}
		if (!found) {
			row = null;
		}
		return row;
	}

	/**
	 * With both sides -1 this hands off to findSlotForBlock. Otherwise it narrows the first
	 * tall-enough slot to left and right (-1 keeps that side) when they overlap, dropping slots
	 * that don't; e.g. slot 0..400 with left 100 gives 100..400.
	 */
	public static Slot claimRegion(List<Slot> slots, float left, float right, float blockWidth, float requiredHeight,
			boolean noSplit) {
		Slot targetSlot = null;
		if (left == -1 && right == -1) {
			targetSlot = findSlotForBlock(slots, blockWidth, requiredHeight, noSplit);
		} else {
			targetSlot = Slot.findByHeight(slots, requiredHeight);
			boolean carved = false;
			while (targetSlot != null && !carved) {
				float originalLeft = targetSlot.bounds.left;
				float originalRight = targetSlot.bounds.right;
				float effectiveLeft = left == -1 ? originalLeft : left;
				float effectiveRight = right == -1 ? originalRight : right;
				if (effectiveRight > originalLeft && effectiveLeft < originalRight) {
					if (effectiveLeft > originalLeft) {
						targetSlot.bounds.left = effectiveLeft;
					}
					if (effectiveRight < originalRight) {
						targetSlot.bounds.right = effectiveRight;
					}
					carved = true;
				} else {
					Slot.removeSlot(slots, targetSlot);
					targetSlot = Slot.findByHeight(slots, requiredHeight);
				}
			}
			if (!carved) {
				targetSlot = null;
			}
		}
		return targetSlot;
	}

	/**
	 * Clearing the owner's floatArea stops the span from pointing at an area that has left the
	 * list.
	 */
	public static void removeSlot(List<Slot> remainings, Slot row) {
		if (remainings == null || remainings.size() == 0) {
			return;
		}
		if (row.owner != null) {
			row.owner.floatArea = null;
			row.owner = null;
		}
		remainings.remove(row);
	}

	/**
	 * Grows the bounds of the given slot and moves the top of every other slot
	 * except the last one down by the height delta.
	 */
	public static void splitSlot(List<Slot> remainings, Slot row, float left, float yBias, float width, float height) {
		row.adjustBounds(left, yBias, width, height);
		int total = remainings.size();

		// The last slot in the list is skipped; findSlotForBlock passes that very slot as row.
		for (int i = 0; i < total - 1; i++) {
			Slot other = remainings.get(i);
			other.shiftTop(height);
		}
	}

	/**
	 * Bottom of the first slot, or 0 for a null or empty list.
	 */
	public static float firstBottom(List<Slot> reaminings) {
		float top = 0f;
		if (reaminings != null && reaminings.size() > 0) {
			Slot frontSlot = reaminings.get(0);
			top = frontSlot.bounds.bottom;
		}
		return top;
	}

	public void shiftTop(float height) {
		// a slot of type 1 is used up as a whole
		if (type == 1) {
			bounds.top = bounds.bottom;
		} else {
			bounds.top += height;
		}

	}

	/**
	 * Takes width off the right or left side; a type 1 slot collapses to zero width.
	 */
	public void shrinkSide(boolean right, float width) {
		if (type == 1) {
			bounds.left = bounds.right;
		} else if (right) {
			bounds.right -= width;
		} else {
			bounds.left += width;
		}
	}

	public boolean isEmpty() {
		return bounds.height() <= 0 || bounds.width() <= 0;
	}

	public boolean fitsSize(float height, float width) {
		return bounds.height() >= height && bounds.width() >= width;
	}

	public boolean fitsHeight(float height) {
		return bounds.height() >= height;
	}

	private void adjustBounds(float left, float top, float right, float bottom) {
		bounds.left += left;
		bounds.top += top;
		bounds.right += right;
		bounds.bottom += bottom;
	}

	@Override
	public String toString() {
		String out = "";
		out += "remainSpace:";
		out += "type(" + this.type + "), ";
		out += this.bounds.toString();
		out += '\n';
		return out;
	}
}
