/*
 * Holds one block's ordered spans, an optional name-to-span map, and the PageRenderer line groups
 * that layout appends through addLine. Each span learns its block and index in the constructor.
 * The navigation methods find a line's position with indexOf, so they depend on the list order
 * that addLine builds. isFollowing and isPreceding compare the PageItem end and depth of two
 * blocks. renderTexts converts the header and title through TextMeasurer, and the rendered getters
 * return null until it has run.
 */
package com.jb.f.layout;

import com.jb.reader.model.PageItem;
import com.jb.reader.ui.TextMeasurer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TextBlock
{
	private List<PageRenderer> lines = new ArrayList<PageRenderer>();
	private HashMap<String, TextSpan> spansByName = null;
	public PageItem position = null;
	
	private List<TextSpan> spans = new ArrayList<TextSpan>();
	private String leadingText = "";
	private String headerText = "";
	private String titleText = "";
	private boolean enabled = true;
	
	private String headerRendered = null;
	private String titleRendered = null;
	
	public TextBlock(List<TextSpan> spans, HashMap<String, TextSpan> spansByName)
	{
		// With null spans the block keeps its empty list and never stores the name map, so
		// getSpanByName always returns null.
		if(spans != null)
		{
			this.spans = spans;
			for(int i = 0; i < spans.size(); ++i)
				spans.get(i).setBlock(this, i);
			
			this.spansByName = spansByName;
		}
	}
	
	public int getLineCount()
	{
		return lines.size();
	}
	
	public TextSpan getSpanByName(String name)
	{
		return spansByName == null ? null : spansByName.get(name);
	}
	
	public PageRenderer getLine(int index)
	{
		// Returns null only for an empty list; any other index is passed straight to the list.
		return lines.size() == 0 ? null : lines.get(index);
	}
	
	public void addLine(PageRenderer line)
	{
		lines.add(line);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	/**
	 * Returns true when the other block ends at the same place one level deeper, or ends one later
	 * at depth 0. For example, with this block at end 5 and depth 0, another block at end 5 and
	 * depth 1 is following, and so is one at end 6 and depth 0. Both positions must be set.
	 */
	public boolean isFollowing(TextBlock otherBlock)
	{
		PageItem item = otherBlock.position;
		if(this.position.getEnd() == item.getEnd())
			return item.getDepth() - this.position.getDepth() == 1;
		else
			return (item.getEnd() - this.position.getEnd() == 1)
					&& item.getDepth() == 0;
	}
	
	public PageRenderer getLineAt(int screenX)
	{
		// Returns the first group, in layout order, whose isInRange accepts screenX, or null if
		// none does.
		Iterator<PageRenderer> iterator = lines.iterator();
		while(iterator.hasNext())
		{
			PageRenderer line = iterator.next();
			if(line.isInRange(screenX))
				return line;
		}
		return null;
	}

	public void clearLines()
	{
		lines.clear();
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	
	/**
	 * Mirror of isFollowing: true when this block is one level deeper at the same end, or ends one
	 * later at depth 0.
	 */
	public boolean isPreceding(TextBlock otherBlock)
	{
		PageItem item = otherBlock.position;
		if(this.position.getEnd() == item.getEnd())
			return this.position.getDepth() - item.getDepth() == 1;
		else
			return this.position.getEnd() - item.getEnd() == 1
					&& this.position.getDepth() == 0;
	}

	public boolean isFirstLine(PageRenderer line) {
		return lines.size() >= 0 && lines.indexOf(line) == 0;
	}
	
	public TextSpan getSpanAt(int spanIndex)
	{
		if(spans == null || spanIndex < 0 || spanIndex >= spans.size())
			return null;
		
		return spans.get(spanIndex);
	}

	public PageRenderer getLastLine()
	{
		final int size = lines.size();
		return size > 0 ? lines.get(size-1) : null;
	}

	public void setTitleText(String titleText)
	{
		// Wraps the title in the CJK double angle brackets U+300A and U+300B before it is stored.
		this.titleText = '\u300a'+titleText+'\u300b';
	}

	public boolean isLastLine(PageRenderer line)
	{
		final int size = lines.size();
		return size > 0 && lines.indexOf(line) == size-1;
	}

	public PageRenderer getPreviousLine(PageRenderer line)
	{
		PageRenderer res = null;
		// A line that is not in the list gives index -1 here, so the result is null.
		final int curIndex = lines.indexOf(line);
		if(curIndex > 0)
			res = lines.get(curIndex-1);
		return res;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public int getSpanCount()
	{
		return spans == null ? 0 : spans.size();
	}
	
	public PageRenderer getNextLine(PageRenderer line)
	{
		PageRenderer res = null;
		// A line that is not in the list gives index -1, which returns the first line whenever the
		// list is non-empty.
		final int curIndex = lines.indexOf(line);
		if(curIndex < lines.size()-1)
			res = lines.get(curIndex+1);
		return res;
	}

	public int indexOfLine(PageRenderer line)
	{
		return lines.indexOf(line);
	}

	public List<TextSpan> getSpans()
	{
		return spans;
	}
	
	/**
	 * Matches the section sign, newline, carriage return and tab.
	 */
	public static boolean isSpecialChar(char c)
	{
		return (c == '\u00a7')
			|| (c == '\n')
			|| (c == '\r')
			|| (c == '\t');
	}

	/**
	 * Must be called again after setHeaderText or setTitleText, because the getters return only
	 * what was converted here.
	 */
	public void renderTexts()
	{
		headerRendered = TextMeasurer.getInstance().convertText(headerText);
		titleRendered = TextMeasurer.getInstance().convertText(titleText);
	}
	
	public String getTitleRendered()
	{
		return titleRendered;
	}
	
	public String getHeaderRendered()
	{
		return headerRendered;
	}
}
