/*
 * Base text span that lays itself out into TextLine objects using the TextMeasurer singleton.
 * layout runs measure and then the onLayout hook only when the measurer's text size, content width
 * or typefaces differ from the values cached at the last measure. The base onLayout does nothing.
 * The static layoutAll and layoutBlocks lay out a list of spans in order, and all of them share
 * one list of exclusion slots, so a span can use areas left by the spans before it. layoutBlocks
 * also packs the resulting lines into PageRenderer groups on a TextBlock, and getLastLine walks
 * back through the prevSpan chain to spans that have no lines.
 */
package com.jb.f.layout;

import android.graphics.Typeface;

import com.jb.reader.ui.TextMeasurer;

import java.util.ArrayList;
import java.util.List;

public class TextSpan {
	protected int zIndex;
	protected TextSpan prevSpan;
	protected TextSpan nextSpan;
	/**
	 * Slot tied to this span; alignBelow moves it down together with the span's last line.
	 */
	protected Slot floatArea;
	/**
	 * One list shared by every span in a layout pass, set just before layout is called.
	 */
	protected List<Slot> exclusionAreas;
	/**
	 * Single line that a kind-7 span hands to layoutBlocks in place of its lines list.
	 */
	protected TextLine nextLine;

	protected int widthUnit = 1;
	protected int heightUnit = 1;
	protected float widthScale = 1f;
	protected float leftInset = 0f;
	protected float topInset = 0f;
	protected float rightInset = 0f;
	protected float bottomInset = 0f;
	protected boolean forcedBreak = false;
	private boolean wordBreak = false;
	private boolean trailingBreak = false;
	private float indent = 0f;
	protected int alignment = 0;
	
	protected float lineTop = 0f;
	protected float resolvedLeft = 0f;
	protected float resolvedRight = 0f;
	protected float resolvedTop = 0f;
	protected float resolvedBottom = 0f;
	protected float resolvedSpacing = 0f;
	protected float maxWidth = 0f;
	/**
	 * Both values are -1 when unset; updateNeighborBounds fills them from the spans named by the
	 * hyphen range and the next range.
	 */
	protected float prevLineEnd = -1;
	protected float nextLineStart = -1;
	private int textStart;
	private int textEnd;
	private int highlightStart;
	private int highlightEnd;
	private int nextStart;
	private int nextEnd;
	protected int orderIndex;
	private int breakBase = 0;
	private int breakMode = 0;
	/**
	 * A value of -1 means no offset; getLineEnd caches its sum into lineEnd.
	 */
	protected int lineOffset = -1;
	protected int lineEnd = -1;
	
	private String label = null;
	protected byte kind = 0;
	protected String text = "";
	private int blockIndex = 0;
	protected int start = 0;
	protected int end = 0;
	
	private int wrapStart;
	private int wrapEnd;
	private int hyphenStart;
	private int hyphenEnd;
	private boolean fitsLine;
	
	protected List<TextLine> lines = new ArrayList<TextLine>();
	/**
	 * Indexed relative to start, so entry 0 is the width of text.charAt(start).
	 */
	float[] charWidths = null;
	protected float defaultCharWidth = 0;
	protected float measuredWidth = 0;
	protected float baseWidth = 0;
	protected Typeface typeface = null;
	protected Typeface altTypeface = null;
	
	protected TextBlock block = null;
	
	public TextSpan(String text, int start, int end)
	{
		this.text = text;
		this.start = start;
		this.end = end;
	}
	
	/**
	 * Order matters, because each span can use slots left in the shared list by earlier spans. The
	 * returned list holds the slots still unused after the last span.
	 */
	public static List<Slot> layoutAll(List<TextSpan> spans, float lineTop, float maxWidth)
	{
		List<Slot> exclusionAreas = new ArrayList<Slot>();
		for(TextSpan span : spans)
		{
			span.setExclusions(exclusionAreas);
			span.setLineTop(lineTop);
			span.setMaxWidth(maxWidth);
			span.layout();
		}
		return exclusionAreas;
	}
	
	/**
	 * Either side may be null, which leaves that side's link unchanged.
	 */
	public static void linkSpans(TextSpan span1, TextSpan span2)
	{
		if(span1 != null)
			span1.setNextSpan(span2);
		if(span2 != null)
			span2.setPrevSpan(span1);
	}
	
	/**
	 * Returns the same group when addLine accepted the line; otherwise it closes that group and
	 * returns a new one holding the line.
	 */
	private static PageRenderer ensureLineGroup(TextBlock block,
			PageRenderer lineGroup, boolean l, TextLine line)
	{
		if(!l)
		{
			closeGroup(block, lineGroup);
			
			lineGroup = new PageRenderer(block);
			lineGroup.addLine(line);
		}
		return lineGroup;
	}

	/**
	 * While the current line is the first line of its span, this walks back through the previous
	 * spans' last lines. It keeps one with the same bottom and a larger font. For example, line1
	 * has top 10 and size 12, so its bottom is 22; a previous line with top 6 and size 16 also
	 * ends at 22 and is chosen.
	 */
	private TextLine findLowestLine(TextLine line1)
	{
		float bottom1 = line1.top+line1.fontSize;
		TextLine line = line1;
		TextSpan span = line.owner;
		
		while(line.lineIndex == 0)
		{
			span = span.prevSpan;
			if(span == null)
				break;
			
			line = span.getLastLine();
			if(line == null)
				break;
			
			float bottom2 = line.top+line.fontSize;
			if(bottom2 == bottom1 && line.fontSize > line1.fontSize)
				line1 = line;
		}
		return line1;
	}

	/**
	 * Only a group whose isTextOnly is false is added to the block, marked fixed-height and
	 * continuing. Its page index is the block's line count before the add.
	 */
	private static void closeGroup(TextBlock block, PageRenderer lineGroup)
	{
		if(!lineGroup.isTextOnly())
		{
			lineGroup.setUseFixedHeight(true);
			
			lineGroup.setContinues(true);
			lineGroup.setPageIndex(block.getLineCount());
			block.addLine(lineGroup);
		}
	}
	
	/**
	 * Each span's lineTop is the current group's scroll offset, so spans laid out after a group
	 * change start from the new group. A kind-7 span contributes only its nextLine. The last group
	 * is closed only if it holds items.
	 */
	public static void layoutBlocks(TextBlock block, List<TextSpan> spans)
	{
		List<Slot> exclusionAreas = new ArrayList<Slot>();
		PageRenderer lineGroup = new PageRenderer(block);
		
		for (TextSpan span : spans)
		{
			span.setExclusions(exclusionAreas);
			span.setLineTop(lineGroup.getScrollOffset());
			span.layout();
			
			if (span.kind == 7)
			{
				boolean l = lineGroup.addLine(span.nextLine);
				if (!l)
				{
					closeGroup(block, lineGroup);
					lineGroup = new PageRenderer(block);
					lineGroup.addLine(span.nextLine);
				}
			}
			else
				for (TextLine line : span.lines)
				{
					boolean l = lineGroup.addLine(line);
					lineGroup = ensureLineGroup(block, lineGroup, l, line);
				}
		}

		if (lineGroup.items.size() > 0)
			closeGroup(block, lineGroup);
	}
	
	private void setExclusions(List<Slot> exclusionAreas) {
		this.exclusionAreas = exclusionAreas;
	}
	
	private void setLineTop(float lineTop) {
		this.lineTop = lineTop;
	}
	
	public int getLineIndex()
	{
		return blockIndex;
	}
	
	public TextBlock getBlock()
	{
		return block;
	}
	
	public byte getKind()
	{
		return kind;
	}
	
	public int getStart()
	{
		return start;
	}
	
	public int getEnd()
	{
		return end;
	}
	
	public void setEnd(int end)
	{
		this.end = end;
	}
	
	protected float[] getCustomWidths()
	{
		return null;
	}
	
	protected float getWidth()
	{
		// Width is computed lazily on first use and reused while it stays positive.
		if (this.measuredWidth <= 0)
			computeWidth();
		return measuredWidth;
	}
	
	private void computeWidth()
	{
		TextMeasurer measurer = TextMeasurer.getInstance();
		// A positive maxWidth caps the content width. For example, content 720 with maxWidth 500
		// gives 500, while maxWidth 0 gives 720.
		if(maxWidth > 0)
			measuredWidth = Math.min(measurer.getContentWidth(), maxWidth);
		else
			measuredWidth = measurer.getContentWidth();
	}
	
	/**
	 * Unit 1 is the text size, 2 the screen and 3 the content area, and the smaller side is
	 * returned. Any other unit gives 0. For example, a 1080x1920 screen gives 1080 for unit 2.
	 */
	protected static float dimensionFor(int unit)
	{
		float w = 0.0f;
		float h = 0.0f;
		final TextMeasurer measurer = TextMeasurer.getInstance();
		if(unit == 1)
		{
			w = h = measurer.getTextSize();
		}
		else if(unit == 2)
		{
			h = measurer.getScreenHeight();
			w = measurer.getScreenWidth();
		}
		else if(unit == 3)
		{
			w = measurer.getContentWidth();
			h = measurer.getContentHeight();
		}
		return (w > h) ? h : w;
	}
	
	public static float toDimension(int unit, int arg)
	{
		// Converts a pixel value to a multiple of the unit. For example, 32 at text size 16 gives
		// 2; an arg of 0 returns 0 without dividing.
		float res = (arg == 0) ? 0f : ((float)arg / dimensionFor(unit));
		return res;
	}
	
	protected float scaleByUnit(int unit, float value)
	{
		// Inverse of toDimension: a value of 2 at text size 16 gives 32.
		float res = (value == 0) ? 0f : (value * dimensionFor(unit));
		return res;
	}
	
	/**
	 * Compares the values cached by measure with the measurer's current ones. Typefaces are
	 * compared by reference. A new span has defaultCharWidth 0, so it counts as stale unless the
	 * text size is 0.
	 */
	public synchronized boolean isLayoutStale()
	{
		TextMeasurer measurer = TextMeasurer.getInstance();
		return defaultCharWidth != measurer.getTextSize()
				|| measuredWidth != measurer.getContentWidth()
				|| altTypeface != measurer.getAltTypeface()
				|| typeface != measurer.getTypeface();
	}
	
	protected void measure() {
		// Old lines are dropped here, so onLayout rebuilds them from nothing.
		lines.clear();
		
		TextMeasurer measurer = TextMeasurer.getInstance();
		defaultCharWidth = measurer.getTextSize();
		
		computeWidth();
		
		typeface = measurer.getTypeface();
		altTypeface = measurer.getAltTypeface();
		
		// The insets are resolved in heightUnit, even though widthUnit is stored separately.
		resolvedLeft = scaleByUnit(heightUnit, widthScale);
		resolvedRight = scaleByUnit(heightUnit, leftInset);
		resolvedTop = scaleByUnit(heightUnit, topInset);
		resolvedBottom = scaleByUnit(heightUnit, rightInset);
		resolvedSpacing = scaleByUnit(heightUnit, bottomInset);
		
		// Calls block.getSpanByName, so setBlock must have run before layout.
		updateNeighborBounds();
	}
	
	/**
	 * Does nothing when measurements are unchanged, so lines from the previous layout stay in
	 * place.
	 */
	public synchronized void layout()
	{
		if(isLayoutStale())
		{
			measure();
			onLayout();
		}
	}
	
	protected void onLayout()
	{
		
	}
	
	public void setKind(byte kind) {
		this.kind  = kind;
	}
	
	public void setWidthScale(float widthScale) {
		this.widthScale = widthScale;
	}
	
	/**
	 * Looks up the spans named by the hyphen-range text and the next-range text. It records the
	 * left edge of the first span's last line and the right edge of the second's. If the right
	 * edge is not past the left edge, both are reset to -1. A failed lookup keeps the earlier
	 * value.
	 */
	private void updateNeighborBounds()
	{
		String prevText = this.getHyphenatedText();
		TextSpan span = block.getSpanByName(prevText);
		if(span != null)
		{
			TextLine line = span.getLastLine();
			if(line != null)
		    	prevLineEnd = line.left;
		}
		String nextText = this.getNextText();
		span = block.getSpanByName(nextText);
		if(span != null)
		{
			final TextLine line = span.getLastLine();
			if(line != null)
		    	nextLineStart = line.left + line.availableWidth;
		}
		
		if(nextLineStart != -1 && nextLineStart <= prevLineEnd)
		{
			nextLineStart = -1;
			prevLineEnd = -1;
		}
		
	}

	public void setPrevSpan(TextSpan prevSpan) {
		this.prevSpan = prevSpan;
	}
	
	/**
	 * Recurses through prevSpan until a span with lines is found; returns null if none is.
	 */
	protected TextLine getLastLine() {
		TextLine res = null;
		final int size = lines.size();
		if(size > 0)
			res = lines.get(size-1);
		else if(prevSpan != null)
			res = prevSpan.getLastLine();
		
		return res;
	}

	/**
	 * The index is stored as blockIndex, which getLineIndex returns.
	 */
	public void setBlock(TextBlock block, int lineIndex) {
		this.block = block;
		this.blockIndex = lineIndex;
	
	}
	
	/**
	 * Aligns the bottom of line with the bottom of anchor. For example, an anchor at top 100 with
	 * size 20 ends at 120, so a size-14 line gets top 106. A taller line takes the top of the
	 * lowest same-bottom line. For example, with that line at top 100 and size 20, a size-30 line
	 * gets top 100 and ends at 130. The earlier spans are then pushed down 10.
	 */
	protected void alignBelow(TextLine line, TextLine anchor)
	{
		if(line.fontSize <= anchor.fontSize)
		{
			line.top = anchor.top + anchor.fontSize - line.fontSize;
		}
		else
		{
			TextLine lowestLine = findLowestLine(anchor);
			if(line.fontSize <= lowestLine.fontSize)
			{
				line.top = anchor.top + anchor.fontSize - line.fontSize;
				return;
			}
				
			line.top = lowestLine.top;
			float shiftDown = line.top + line.fontSize - anchor.top - anchor.fontSize;
			TextSpan spanToShift = anchor.owner;
			TextLine lastLine = null;
			// Shifts the anchor span and the spans before it while the shifted line is the first
			// of its span. This moves last lines, kind-7 children and float slots so that rows
			// sharing a bottom stay aligned.
			do
			{
				lastLine = spanToShift.getLastLine();
				
				if(lastLine != null)
					lastLine.top += shiftDown;
				
				if(spanToShift.getKind() == 7)
				{
					GroupBlock grp = (GroupBlock)spanToShift;
					grp.shiftChildren(0, shiftDown);
				}
				final Slot slot = spanToShift.floatArea;
				if(slot != null)
				{
					slot.shiftTop(shiftDown);
					// A slot emptied by the shift is taken out of the shared exclusion list.
					if(slot.isEmpty())
						Slot.removeSlot(exclusionAreas, slot);
				}
				
				spanToShift = spanToShift.prevSpan;
			}
			while(spanToShift != null && lastLine != null && lastLine.lineIndex == 0);
		}
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * Sums widths over text indices [start, i), shifted by this.start because charWidths begins at
	 * the span's start.
	 */
	protected float sumWidths(int start, int i)
	{
		float width = 0f;
		for(int j = start-this.start; j < i-this.start; j++)
			width += this.charWidths[j];
		return width;
	}
	
	/**
	 * NaN widths are replaced in place with defaultCharWidth, since Float.compare treats NaN as
	 * equal only to NaN. The method returns the width and count of leading characters that fit.
	 * For example, widths 10, 10, 10 with spanWidth 25 give {20, 2}.
	 */
	protected float[] measureChars(String text, int start, int end, float spanWidth)
	{
		float total = 0f;
		float width = 0f;
		int count = 0;
		for(int j = start-this.start; j < end-this.start; j++)
		{
	        if(Float.compare(charWidths[j], Float.NaN) == 0)
	        	charWidths[j] = defaultCharWidth;
	        total += charWidths[j];
			if(total > spanWidth)
				break;
			count++;
			width = total;
		}
		return new float[] { width, count };
	}
	
	// Moves a break that falls inside Latin text (a word, number or the punctuation on it) back
	// to the last space or CJK character before it; a word longer than the line keeps the break.
	protected int adjustBreak(int start, int i)
	{
		for(int k = i; k > 0 && start+i < end; k--)
		{
			char before = text.charAt(start+k-1), after = text.charAt(start+k);
			if(CharClass.isWhitespace(before) || CharClass.isWhitespace(after) || CharClass.isCjk(before) || CharClass.isCjk(after))
				return k;
		}
		return i;
	}
	
	/**
	 * Returns the first non-whitespace index, or end if only whitespace remains. start must be a
	 * valid text index.
	 */
	protected int skipSpaces(int start)
	{
		int i = start;
		while(CharClass.isWhitespace(text.charAt(i)))
		{
			i++;
			if(i >= end)
				break;
		}
		return i;
	}
	
	/**
	 * Splits the line into words for justification, and does so only once, while line.spans is
	 * null.
	 */
	protected void splitWords(List<TextLine> lines, TextLine line)
	{
		if(line.spans == null)
		{
			line.spans = new ArrayList<Word>();
			// the last line is kept as a single word
			if(line.lineIndex == lines.size()-1)
			{
				Word span = new Word();
				span.start = line.start;
				span.end = line.end;
				span.width = line.textWidth;
				line.spans.add(span);
				return;
			}
			
			float totalWidth = 0f;
			
			int i = line.start;
			int end = line.end;
			while(i < end)
			{
				char c = text.charAt(i);
				// Leading whitespace is skipped, and a space ends a word.
				while(CharClass.isWhitespace(c))
				{
					i++;
					if(i >= end)
						break;
					c = text.charAt(i);
				}
				if(i >= end)
					break;
				
				Word ss = new Word();
				ss.start = i;
				
				byte charType = CharClass.getCharType(c);
				i++;
				while(i < end)
				{
					char next = text.charAt(i);
					if(next == ' ')
						break;
					
					byte thisType = CharClass.getCharType(next);
					
					boolean breakWord;
					// Runs of one non-zero class stay together. Each class-0 character becomes its
					// own word, except that opening and quote marks attach to the next character
					// and closing marks attach to the previous one.
					if(charType != thisType)
						breakWord = !(charType == 0 && (CharClass.isOpeningMark(c) || CharClass.isQuoteMark(c)))
								&& !(thisType == 0 && (CharClass.isClosingMark(next) || CharClass.isQuoteMark(next)));
					else
						breakWord = charType == 0
								&& !CharClass.isOpeningMark(c)
								&& !CharClass.isClosingMark(next)
								&& !CharClass.isQuoteMark(c);
									
					if(breakWord)
						break;
					
					i++;
					charType = thisType;
					c = next;
				}
				ss.end = i;
				ss.width = sumWidths(ss.start, ss.end);
				totalWidth = ss.width + totalWidth;
				line.spans.add(ss);
			}
			
			int segmentCount = line.spans.size();
			if(segmentCount > 1)
			{
				// Spreads the leftover width evenly across the gaps. For example, availableWidth
				// 300 with four words totalling 270 gives 10 per gap. A single word leaves
				// extraSpace unchanged.
				float extra = line.availableWidth - totalWidth;
				
				line.extraSpace = extra / (float)(segmentCount-1);
			}
		}
	}
	
	public String getHighlightedText()
	{
		// Like the other range getters, returns null when the range is empty or reversed.
		return highlightStart >= highlightEnd ? null : text.substring(highlightStart, highlightEnd);
	}

	public String getHyphenatedText()
	{
		return hyphenStart >= hyphenEnd ? null : text.substring(hyphenStart, hyphenEnd);
	}

	public String getNextText()
	{
		return nextStart >= nextEnd ? null : text.substring(nextStart, nextEnd);
	}

	public boolean hasHighlight()
	{
		return highlightStart < highlightEnd;
	}

	public String getTextRange() {
		return textStart >= textEnd ? null : text.substring(textStart, textEnd);
	}
	
	public boolean isWordBreak() {
		return wordBreak;
	}
	
	public boolean hasTrailingBreak() {
		return trailingBreak;
	}
	
	public float getIndent() {
		return indent;
	}
	
	public int getAlignment() {
		return alignment;
	}

	public boolean fitsLine() {
		return fitsLine;
	}
	
	public int getBreakMode()
	{
		return breakMode;
	}
	
	public int getLineOffset()
	{
		return lineOffset;
	}
	
	/**
	 * Derived lazily as lineOffset plus the span length, then cached. For example, offset 40 with
	 * start 10 and end 25 gives 55. A later setEnd does not change the cached value unless
	 * setLineEnd(-1) clears it.
	 */
	public int getLineEnd()
	{
		if(lineOffset == -1)
			return -1;
		
		if(lineEnd == -1)
			lineEnd = lineOffset + end - start;
		
		return lineEnd;
	}
	
	public void setForcedBreak(boolean forcedBreak) {
		this.forcedBreak = forcedBreak;
	}

	public void setHeightUnit(int heightUnit) {
		this.heightUnit = heightUnit;
	}

	public void setNextSpan(TextSpan nextSpan) {
		this.nextSpan = nextSpan;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	public void setWordBreak(boolean wordBreak) {
		this.wordBreak = wordBreak;
	}
	
	public void setTextRange(int textStart, int textEnd) {
		this.textStart = textStart;
		this.textEnd = textEnd;
	}

	public void setFitsLine(boolean fitsLine) {
		this.fitsLine = fitsLine;
	}
	
	public int getZIndex() {
		return zIndex;
	}

	@Override
	public String toString()
	{
		String str = this.getClass().getSimpleName()+"\n";
		str += "str:\n";
		str += text.substring(start, end);
		str += "\nlines:\n";
		
		for(int i = 0; i < lines.size(); ++i)
			str += text.substring(lines.get(i).start, lines.get(i).end) + '\n';
		
		return str;
	}
	
	protected String debugString()
	{
		// Lists the coordinates and text of nextLine's children, and of their children, one level
		// down.
		if(nextLine == null)
			return null;
		
		String ret = "mockline: x="+nextLine.left+" y="+nextLine.top+" \n";
		
		List<TextLine> children = nextLine.children; 
		for(int i = 0; i < children.size(); ++i)
		{
			TextLine line = children.get(i);
			String str = text.substring(line.start, line.end);
			ret += "Line "+i+": x="+line.left+" y="+line.top+" "+str+"\n";

			List<TextLine> subLines = line.children;
			if(subLines != null)
				for(int j = 0; j < subLines.size(); ++j)
				{
					TextLine subLine = subLines.get(j);
					str = text.substring(subLine.start, subLine.end);
					ret += "Line "+j+": x="+subLine.left+" y="+subLine.top+" "+str+"\n";
				}
		}
		
		return ret;
	}
	
	public void setWrapRange(int wrapBegin, int wrapFinish)
	{
		this.wrapStart = wrapBegin;
		this.wrapEnd = wrapFinish;
	}

	public void setRightInset(float rightInset) {
		this.rightInset = rightInset;
	}

	public void setTopInset(float topInset) {
		this.topInset = topInset;
	}

	public void setLeftInset(float leftInset) {
		this.leftInset = leftInset;
	}

	public void setBottomInset(float bottomInset) {
		this.bottomInset = bottomInset;
	}

	public void setHyphenRange(int hyphenBegin, int hyphenFinish)
	{
		this.hyphenStart = hyphenBegin;
		this.hyphenEnd = hyphenFinish;
	}

	public void setHighlightRange(int hlBegin, int hlFinish)
	{
		this.highlightStart = hlBegin;
		this.highlightEnd = hlFinish;	
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setAlignment(int alignment) {
		this.alignment  = alignment;
	}

	public void setTrailingBreak(boolean trailingBreak) {
		this.trailingBreak = trailingBreak;
	}

	public void setIndent(float indent) {
		this.indent = indent;
	}

	public void setWidthUnit(int widthUnit)
	{
		this.widthUnit = widthUnit;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setNextRange(int nextBegin, int nextFinish)
	{
		this.nextStart = nextBegin;
		this.nextEnd = nextFinish;
	}
	
	public void setBreakMode(int breakMode)
	{
		// Mode 0 restores the stored base, which starts at 0. Mode 11 becomes both the base and
		// the current mode, and any other mode changes only the current one.
		if(breakMode == 0)
			this.breakMode = this.breakBase;
		else if(breakMode == 11)
		{
			this.breakBase = breakMode;
			this.breakMode = this.breakBase;
		}
		else
			this.breakMode = breakMode;
	}

	public void setLineOffset(int lineOffset)
	{
		this.lineOffset = lineOffset;
	}
	
	public void setLineEnd(int lineEnd)	{
		this.lineEnd = lineEnd;
	}

	public List<TextLine> getLines() {
		return lines;
	}

	public String getText() {
		return text;
	}

	public String getLabel() {
		return label;
	}
	
}
