/*
 * Breaks a span of text into positioned TextLine rows, flowing them around exclusion slots.
 * measure() turns the configured paddings, spacings and range into scaled insets, lineHeight,
 * baseline and typeface2. onLayout() reads those values, so it expects measure() to have run
 * first; otherwise lineHeight and baseline stay 0 and typeface2 stays null. Each pass of its loop
 * picks a slot or the margin-bounded width, fits as many characters as possible, and appends a
 * TextLine placed by positionLine. computeWidth() then aligns the last line, splits words and may
 * register a float slot after the last line's text.
 */
package com.jb.f.layout;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.norrobex.typeface.TypefaceManager;
import com.jb.reader.ui.TextMeasurer;

public class TextLayout extends TextSpan {
    /**
     * The value -2 is resolved lazily by getMaxWidth to twice charWidth.
     */
    protected float maxWidth2 = 0;
    protected float leftPadding = 0;
    protected float rightPadding = 0;
    protected float topPadding = 0;
    /**
     * -1 makes measure take lineHeight from the font height at resolvedLeft instead of scaling
     * this value.
     */
    protected float charSpacing = -1;
    /**
     * -1 makes measure compute the baseline from font metrics instead of scaling this value.
     */
    protected float lineSpacing = -1;
    /**
     * Range into text used only for the typeface lookup; with the -1 defaults getTextSubstring
     * returns null.
     */
    protected int rangeStart = -1;
    protected int rangeEnd = -1;
    /**
     * The four insets are scaled in measure from getMaxWidth, leftPadding, rightPadding and
     * topPadding in that order; onLayout applies leftInset2 and rightInset2 only to the first
     * line.
     */
    protected float leftInset2 = 0;
    protected float rightInset2 = 0;
    protected float topInset2 = 0;
    protected float bottomInset2 = 0;
    protected float lineHeight = 0;
    protected float baseline = 0;
    protected Typeface typeface2 = null;
    protected boolean useFontMetrics = false;
    /** One character, in size units: the span's font size. */
    protected float charWidth = 1;
    /** Left and right padding of every line, from the left and right insets. */
    protected float scaledLeft = 0;
    protected float scaledRight = 0;

    public TextLayout(String text, int start, int end) {
        super(text, start, end);
        kind = 3;
    }

    /**
     * Runs once, after every line has been built.
     */
    private void computeWidth() {
        TextMeasurer measurer = TextMeasurer.getInstance();
        int size = lines.size();
        if (size > 0) {
            // Both branches pass the last line, since for a single line index 0 is also size - 1,
            // so only the final line is aligned.
            if (size > 1) {
                findLowestLine(lines.get(size - 1));
            } else {
                findLowestLine(lines.get(0));
            }
            for (TextLine line : lines) {
                splitWords(lines, line);
            }
            placeFloat();
            // True when placeFloat created no float; the last line's bottom spacing is then
            // replaced by the baseline, and the last slot is shifted by the difference (baseline
            // 12, bottomSpacing 8 gives shiftTop(4)).
            boolean lastLine = floatArea == null;
            if (lastLine) {
                TextLine line = lines.get(lines.size() - 1);
                Slot lastSlot = Slot.lastSlot(exclusionAreas);
                if (lastSlot != null) {
                    lastSlot.shiftTop(baseline - line.bottomSpacing);
                }
                line.bottomSpacing = baseline;
            }
        }
    }

    /**
     * Only with forcedBreak and widthUnit 1 is a type-1 slot built, from the end of the last
     * line's text to the right edge: the last slot's right, or left margin plus measuredWidth. It
     * spans that line's top to its bottom and is added to exclusionAreas, where Slot.lastSlot can
     * find it.
     */
    private void placeFloat() {
        if (!forcedBreak || widthUnit != 1) {
            floatArea = null;
        } else {
            TextLine line = lines.get(lines.size() - 1);
            float left = line.left + line.textWidth;
            float bottom = line.getBottom();
            TextMeasurer measurer = TextMeasurer.getInstance();
            Slot floatSlot = Slot.lastSlot(exclusionAreas);

            float sw = floatSlot == null ? measuredWidth + measurer.getLeftMargin() :
                floatSlot.bounds.right;
            floatArea = new Slot(this, 1, left, line.top, sw, bottom);
            exclusionAreas.add(floatArea);
        }
    }

    /**
     * Resolves the -2 value once and stores it, so a later change to charWidth does not update it
     * (charWidth 16 gives 32).
     */
    private float getMaxWidth() {
        if (maxWidth2 == -2) {
            maxWidth2 = 2 * charWidth;
        }
        return maxWidth2;
    }

    /**
     * The slot's width wins. With neither neighbour set, the full measuredWidth is used. Otherwise
     * the gap between the neighbours is used, with a missing side falling back to a margin edge:
     * margin 20, measuredWidth 300, prevLineEnd 120, no next gives 320 − 120 = 200. A gap of zero
     * or less falls back to measuredWidth.
     */
    private float computeAvailableWidth(Slot floatSlot) {
        float avaliableW = 0;
        if (floatSlot != null) {
            avaliableW = floatSlot.bounds.width();
        } else if (prevLineEnd == -1 && nextLineStart == -1)
            avaliableW = measuredWidth;
        else {
            TextMeasurer tm = TextMeasurer.getInstance();
            float startX = prevLineEnd;
            float endX = nextLineStart;
            if (prevLineEnd == -1)
                startX = tm.getLeftMargin();
            if (nextLineStart == -1)
                endX = tm.getLeftMargin() + measuredWidth;
            avaliableW = endX - startX;
            if (avaliableW <= 0)
                avaliableW = measuredWidth;
        }
        return avaliableW;
    }

    /**
     * Passes the consumed height to shiftTop and drops the slot from exclusionAreas once it
     * reports empty.
     */
    private void updateFloat(Slot floatSlot, float height) {
        if (floatSlot != null) {
            floatSlot.shiftTop(height);
            if (floatSlot.isEmpty())
                Slot.removeSlot(exclusionAreas, floatSlot);
        }
    }

    // aligns a line to the right (2) or to the center (3)
    private void findLowestLine(TextLine line) {
        if (widthUnit == 2) {
            line.left = line.left + line.availableWidth - line.textWidth - line.rightInset - scaledRight;
        } else if (widthUnit == 3) {
            line.left += (line.availableWidth - line.textWidth) / 2;
        }
    }

    private void positionLine(TextLine line, TextLine prevLine, float bottom, Slot floatSlot) {
        // The line was already added, so a size of 1 means it is the first line.
        boolean firstLine = lines.size() == 1;
        if (floatSlot != null) {
            line.left = floatSlot.bounds.left + (firstLine ? line.leftInset : 0) + scaledLeft;
            line.top = floatSlot.bounds.top;
            // Only a first line in a slot that is not type 2 goes through alignBelow.
            if (firstLine && floatSlot.type != 2)
                alignBelow(line, prevLine);

            updateFloat(floatSlot, line.getExtent());

        } else {
            TextMeasurer measurer = TextMeasurer.getInstance();
            if (prevLineEnd != -1)
                line.left = prevLineEnd;
            else
                line.left = measurer.getLeftMargin();
            line.left += firstLine ? line.leftInset : 0;
            line.left += scaledLeft;
            // A first line starts at the lower of the previous span's last line bottom and the
            // first exclusion slot's bottom; with no previous line, top keeps its value of 0.
            if (prevLine != null) {
                if (!firstLine)
                    line.top = prevLine.getBottom();
                else
                    line.top = bottom > prevLine.getBottom() ? bottom : prevLine.getBottom();
            }
        }
    }

    public String getTextSubstring() {
        return rangeStart >= rangeEnd ? null : text.substring(rangeStart, rangeEnd);
    }

    public Typeface getTypeface() {
        return typeface2 == null ? Typeface.DEFAULT : typeface2;
    }

    @Override
    protected void measure() {
        super.measure();
        // charWidth must be set before getMaxWidth runs, because a pending -2 is resolved from it.
        charWidth = widthScale;
        scaledLeft = resolvedRight;
        scaledRight = resolvedBottom;
        leftInset2 = scaleByUnit(heightUnit, getMaxWidth());
        rightInset2 = scaleByUnit(heightUnit, leftPadding);
        topInset2 = scaleByUnit(heightUnit, rightPadding);
        bottomInset2 = scaleByUnit(heightUnit, topPadding);
        TextMeasurer mt = TextMeasurer.getInstance();
        if (charSpacing == -1)
            lineHeight = mt.getFontHeight(resolvedLeft);
        else
            lineHeight = scaleByUnit(heightUnit, charSpacing);
        if (lineSpacing == -1) {
            // Passing -1 when useFontMetrics is false leaves the choice of ascent to
            // computeBaseline.
            baseline = mt.computeBaseline(resolvedLeft, useFontMetrics ? mt.getMetricAscent() : -1);
        } else {
            baseline = scaleByUnit(heightUnit, lineSpacing);
        }
        typeface2 = TypefaceManager.getInstance().findTypeface(getTextSubstring());
    }

    /**
     * Uses the font's metric ascent when computing the baseline.
     */
    public void setUseFontMetrics(boolean useFontMetrics) {
        this.useFontMetrics = useFontMetrics;
    }

    /**
     * Stores the value in maxWidth2; -2 defers it to twice charWidth at the next getMaxWidth call.
     */
    public void setLineTop(float maxWidth) {
        this.maxWidth2 = maxWidth;
    }

    public void setLeftPadding(float leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(float rr) {
        this.rightPadding = rr;
    }

    public void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public void setTopPadding(float bb) {
        this.topPadding = bb;
    }

    public void setCharSpacing(float spacing) {
        this.charSpacing = spacing;
    }

    public void setLineSpacing(float spacing) {
        this.lineSpacing = spacing;
    }

    /**
     * The first entry adds the scaled charWidth (only for a non-empty span) to the scaled
     * getMaxWidth, leftPadding, leftInset and topInset; the second entry is always 0.
     */
    @Override
    public float[] getCustomWidths() {

        float realWidth = (end > start ? scaleByUnit(heightUnit, charWidth) : 0)
            + scaleByUnit(heightUnit, getMaxWidth()) + scaleByUnit(heightUnit, leftPadding)
            + scaleByUnit(heightUnit, leftInset) + scaleByUnit(heightUnit, topInset);
        float textWidth = 0;
        return new float[] {realWidth, textWidth};
    }

    @Override
    protected void onLayout() {
        if (text == null || text.length() == 0)
            return;
        TextMeasurer measurer = TextMeasurer.getInstance();
        Paint textPaint = measurer.getPaint();
        textPaint.setTypeface(typeface2);
        textPaint.setTextSize(resolvedLeft);
        float lineHeight = this.lineHeight;
        float baseline;
        baseline = this.baseline;
        float fontSize = measurer.getFontHeight(resolvedLeft);
        int startIdx = start;
        charWidths = new float[end - start];
        textPaint.getTextWidths(text, start, end, charWidths);
        // The first exclusion slot's bottom can push the first line down in positionLine.
        float bottom = Slot.firstBottom(exclusionAreas);
        TextLine prevLine = prevSpan != null ? prevSpan.getLastLine() : null;
        boolean firstLine = false;

        while (startIdx < end) {
            firstLine = lines.size() == 0;
            TextLine prevLine2 = !firstLine ? lines.get(lines.size() - 1) : prevLine;
            Slot floatSlot = Slot.lastSlot(exclusionAreas);
            // A type-2 slot is replaced by the region claimRegion returns for one row,
            // resolvedLeft + lineHeight high.
            if (floatSlot != null && floatSlot.type == 2) {
                float bott = resolvedLeft + lineHeight;
                floatSlot = Slot.claimRegion(exclusionAreas, prevLineEnd, nextLineStart, resolvedLeft, bott, firstLine);

            }
            float availableWidth = computeAvailableWidth(floatSlot);
            // availableWidth keeps the unreduced width for the fallback below.
            float avaliableW = availableWidth - scaledLeft - scaledRight;
            float rli = 0, rri = 0;
            if (lines.size() == 0) {
                // first line
                rli = leftInset2;
                rri = rightInset2;
                avaliableW = avaliableW - leftInset2 - rightInset2;
            }
            // From here, scaledLeft, scaledRight and both first-line insets stay 0 for the rest of
            // this layout, until measure runs again.
            if (avaliableW < resolvedLeft) {
                // not enough room for a single character
                avaliableW = (maxWidth > 0 ? resolvedLeft : availableWidth);
                rli = rri = 0;
                scaledRight = scaledLeft = rightInset2 = leftInset2 = 0;
            }
            startIdx = skipSpaces(startIdx);
            float cworld[] = measureChars(text, startIdx, end, avaliableW);
            // w is the number of characters placed on this line after adjustBreak changes the
            // count measureChars gave.
            int w = adjustBreak(startIdx, (int)cworld[1]);
            // No character fits, so the slot loses one row's height and the loop retries at the
            // same index.
            if (w == 0) {
                if (floatSlot != null) {
                    updateFloat(floatSlot, resolvedLeft + lineHeight);
                }
                continue;
            }
            TextLine line = new TextLine();
            // A first line is spaced by the baseline, every later line by lineHeight.
            line.topSpacing = lines.size() == 0 ? baseline : lineHeight;
            line.fontSize = resolvedLeft;
            line.bottomSpacing = lineHeight;
            line.ascent = fontSize;
            line.owner = this;
            line.start = startIdx;
            line.end = startIdx + w;
            line.lineIndex = lines.size();
            line.availableWidth = avaliableW;
            line.textWidth = sumWidths(startIdx, startIdx + w);
            line.leftInset = rli;
            line.rightInset = rri;
            lines.add(line);
            positionLine(line, prevLine2, bottom, floatSlot);
            startIdx += w;
        }

        computeWidth();
    }

}
