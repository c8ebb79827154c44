/*
 * Lays text out in columns: measureWrap counts how many glyphs, each resolvedLeft tall, fit in a
 * column's height, and each TextLine is one column resolvedLeft wide. Columns are placed from the
 * right edge of the current region toward the left, each using one rowHeight pitch of width. The
 * region comes from an exclusion slot large enough for a glyph, or else from a fresh area of the
 * page height. After the loop, the last column may take the previous column's height, placeFloat
 * repositions the columns if they all fit in the first region, and updateFloat can register the
 * leftover width as a type-2 slot.
 */
package com.jb.f.layout;

import android.graphics.Paint;

import com.jb.reader.ui.TextMeasurer;

public class WrapTextLayout extends TextLayout {

    private boolean firstRow = true;
    private boolean anchorLeft = true;

    public WrapTextLayout(String text, int start, int end) {
        super(text, start, end);
        kind = 8;
        widthUnit = 2;
    }

    /**
     * Column pitch: glyph size plus line spacing, so 16 and 4 give 20.
     */
    private float computeWidth() {
        TextMeasurer measurer = TextMeasurer.getInstance();
        return resolvedLeft + measurer.getLineSpacing();
    }

    /**
     * height is the total width of all columns, since availableWidth equals resolvedLeft: 3
     * columns of 16 with spacing 4 give 4·2 + 48 = 56. Nothing changes when that does not fit
     * measuredWidth.
     */
    private void placeFloat() {
        int size = lines.size();
        if (size == 0)
            return;

        TextMeasurer tm = TextMeasurer.getInstance();
        float height = tm.getLineSpacing() * (size - 1) + lines.get(0).availableWidth * size;
        // Shifts every column by the same amount so the block, whose leftmost column is the last
        // line, starts at (contentWidth − height) / 2.
        if (widthUnit == 3) {
            if (height >= measuredWidth) {
                return;
            }
            float x = lines.get(size - 1).left;
            float top = tm.getContentWidth();
            float offset = (top - height) / 2;
            x -= offset;
            for (TextLine line : lines) {
                line.left -= x;
            }
        } else if (widthUnit == 1) {
            if (scaledLeft + height >= measuredWidth)
                return;
            float availableWidth = scaledLeft + tm.getLeftMargin(),
                width = computeWidth();
            // Walks backward so the last line, the leftmost column, gets the smallest x, keeping
            // the right-to-left order.
            for (int i = size - 1; i >= 0; --i) {
                TextLine line = lines.get(i);
                line.left = availableWidth;
                availableWidth += width;
            }
        }
    }

    /**
     * Acts only for widthUnit 2 with forcedBreak, positive leftover width and at least one column.
     * A slot still holding room is removed. Otherwise a type-2 slot as wide as the leftover is
     * made at the left margin or the right edge, with the last column's height.
     */
    private void updateFloat(Slot floatSlot, float remaining) {
        if (widthUnit != 2 || !forcedBreak || remaining <= 0 ||
                lines.size() == 0)
            return;
        if (floatSlot != null && !floatSlot.isEmpty()) {
            Slot.removeSlot(exclusionAreas, floatSlot);
        } else {
            TextMeasurer tm = TextMeasurer.getInstance();
            TextLine line = lines.get(lines.size() - 1);
            float top = line.top - line.topSpacing;
            float bottom = top + line.fontSize;
            if (anchorLeft) {
                float left = tm.getLeftMargin();
                float sw = left + remaining;

                floatArea = new Slot(this, 2, left, top, sw, bottom);
            } else {
                float right = tm.getLeftMargin() + measuredWidth;
                floatArea = new Slot(this, 2, right - remaining, top, right, bottom);
            }
            exclusionAreas.add(floatArea);
        }
    }

    private void setPosition(TextLine line, float x, float y) {
        line.left = x;
        line.top = y;
    }

    /**
     * Takes the used width off the slot's anchored side and removes the slot once it is empty.
     */
    private void updateFloatLine(Slot floatSlot, float width) {
        if (floatSlot != null) {
            floatSlot.shrinkSide(anchorLeft, width);
            if (floatSlot.isEmpty())
                Slot.removeSlot(exclusionAreas, floatSlot);
        }
    }

    /**
     * Stacks glyphs of lineSpacing each until the next one would pass maxWidth; returns the height
     * used and the count, so a height of 100 with 16 per glyph gives 96 and 6.
     */
    protected float[] measureWrap(String text2, int start, int end, float maxWidth,
                                  float lineSpacing) {
        float maxWidth2 = 0;
        float[] widths = new float[2];
        int i = start - this.start;
        int last = end - this.start;
        float total = 0;
        int count = 0;
        while (i < last) {
            total += lineSpacing;
            if (total > maxWidth) {
                break;
            }
            i++;
            count++;
            maxWidth2 = total;
        }
        widths[0] = maxWidth2;
        widths[1] = count;
        return widths;
    }

    @Override
    protected void onLayout() {
        if (text == null || text.length() == 0)
            return;
        firstRow = true;
        TextMeasurer measurer = TextMeasurer.getInstance();
        Paint textPaint = measurer.getPaint();
        textPaint.setTypeface(typeface2);
        textPaint.setTextSize(resolvedLeft);
        int startIdx = start;
        charWidths = new float[end - start];
        float baseline = measurer.getLineSpacing();
        // Height of a fresh area: the available height less one spacing above and below.
        float h = measurer.getAvailableHeight() - 2 * baseline;
        float startY = 0, width;
        width = measuredWidth;
        if (exclusionAreas.size() > 0) {
            startY = Slot.firstBottom(exclusionAreas);
        } else if (prevSpan != null) {
            TextLine prev = prevSpan.getLastLine();
            if (prev != null) {
                startY = prev.getBottom();
            }
        }
        float lineTop = this.lineTop;
        float floatWidth = 0;
        // offset2 is half the pitch, truncated to an int: 20 gives 10.
        float rowHeight = computeWidth(), offset2 = (int)rowHeight >> 1;
        Slot floatSlot = null;
        float maxWidth = 0, floatHeight = 0, floatTop = 0;
        while (startIdx < end) {
            // find a new column if there isn't enough room for a glyph
            if (floatWidth < resolvedLeft || floatHeight < offset2) {
                floatSlot = Slot.findByWidthHeight(exclusionAreas, resolvedLeft, rowHeight);
                if (floatSlot != null) {
                    floatWidth = floatSlot.bounds.width();
                    floatHeight = floatSlot.bounds.height();
                    floatTop = floatSlot.bounds.top;
                    maxWidth = floatSlot.bounds.left;
                } else {
                    // Without lineTop, startY moves down by a full area height; a set lineTop is
                    // used once to size the remaining height and is then cleared.
                    if (lineTop == -1) {
                        startY += h;
                        floatHeight = h;
                    } else {
                        floatHeight = lineTop + h - startY;
                        lineTop = -1;
                        if (floatHeight <= 0)
                            floatHeight = h;
                    }
                    maxWidth = measurer.getLeftMargin();
                    floatTop = startY;
                    floatWidth = width;
                }
                // Every region after the first is inset by one spacing at its top, and firstRow
                // becomes false so placeFloat is skipped.
                if (lines.size() > 0) {
                    firstRow = false;
                    floatHeight -= baseline;
                    floatTop += baseline;
                }
            }
            float topInset2;
            float columnHeight;
            float lineY;
            if (lines.size() == 0) {
                // first line
                topInset2 = this.topInset2;
                columnHeight = floatHeight - this.topInset2;
                lineY = this.topInset2 + floatTop;
            } else {
                topInset2 = 0;
                lineY = floatTop;
                columnHeight = floatHeight;
            }
            startIdx = skipSpaces(startIdx);
            float cworld[] = measureWrap(text, startIdx, end, columnHeight, resolvedLeft);
            int adjustBreak = adjustBreak(startIdx, (int)cworld[1]);
            // When no glyph fits, no column is added, but the width below is still used up, which
            // moves on to the next column.
            if (adjustBreak > 0) {
                TextLine line = new TextLine();
                line.topSpacing = topInset2;
                line.fontSize = cworld[0];
                line.bottomSpacing = 0;
                line.owner = this;
                line.start = startIdx;
                line.end = startIdx + adjustBreak;
                line.lineIndex = lines.size();
                line.availableWidth = resolvedLeft;
                line.textWidth = resolvedLeft;
                line.leftInset = baseline;
                lines.add(line);
                // The column sits at the right end of the free width: region left + remaining
                // width − glyph width.
                setPosition(line, maxWidth + floatWidth - resolvedLeft, lineY);

                startIdx += adjustBreak;
            }
            floatWidth -= rowHeight;
            updateFloatLine(floatSlot, rowHeight);
        }
        int lineCount = lines.size();
        if (lineCount > 1) {
            TextLine line = lines.get(lineCount - 1);
            TextLine prev = lines.get(lineCount - 2);
            // A last column that starts at the previous column's text top takes that column's
            // height.
            if (line.top == prev.top - prev.topSpacing) {
                line.fontSize = prev.fontSize;
            }
        }
        if (firstRow) {
            placeFloat();
        }
        updateFloat(floatSlot, floatWidth);
    }

}
