/*
 * Holds the hit-testing geometry for one rendered page: the constructor gathers the page's text
 * segments, flattening groups, and builds one Line per segment. Touch handling uses nextCellAt and
 * relocateCell to move a selection cell toward a point. They search within the current line first
 * and then across neighbouring lines, or across the whole page when the cell belongs to another
 * page. The draw methods paint selection highlights, remark bars and icons using each line's
 * insets and side flag. precedes and follows order pages by page index within the same owner
 * block, and otherwise by the stored width and height keys.
 */
package com.jb.f.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jb.reader.ui.RemarkSelector.SelectionState;

import java.util.ArrayList;
import java.util.List;

public class Page {
	/**
	 * Renderer this page was built from; Line reads it to map segment tops to canvas y, and page
	 * ordering compares its owner and pageIndex.
	 */
	public PageRenderer section;
	public Line[] lines;
	/**
	 * These hold the owner block's position end and depth; here they serve as ordering keys in
	 * precedes and follows.
	 */
	public int width, height;
	
	public Page(PageRenderer renderer) {
		section = renderer;
		TextBlock block = renderer.getOwner();
		width = block.position.getEnd();
		height = block.position.getDepth();
		List<TextLine> segments = collectSegments(renderer);
		
		int count = segments.size();
		if (count < 0)
			return;
		lines = new Line[count];
		// A line's index equals the segment's position in the collected list, which nextCellAt and
		// relocateCell rely on to step to neighbouring lines.
		for (int i = 0; i < count; i++)
			lines[i] = new Line(this, i, segments.get(i));
	}
	
	/**
	 * Exact-hit scan over whole lines from line from downward (forward) or upward; callers pass
	 * the neighbour of a line already searched, so from may be lines.length or -1, and then the
	 * loop does nothing.
	 */
	private PageRegion findCellInLines(int from, float x, float y, boolean forward) {
    	final int lc = lines.length; 
    	
    	if (forward) {
    		for (int i = from; i < lc; i++) {
    			PageRegion r = lines[i].cellAt(x, y);
    			if (r != null)
    				return r;
    		}
    	} else {
    		for (int i = from; i >= 0; i--) {
    			PageRegion r = lines[i].cellAt(x, y);
    			if (r != null)
    				return r;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Nearest-cell scan over lines from..to: with after it goes downward and returns the first
     * line's first cell not past the point, otherwise it goes upward and returns the last cell not
     * before it.
     */
    private PageRegion findCellInLineRange(int from, int to, float x, float y, boolean after) {
    	PageRegion c = null;
    	
    	if (after) {
    		for (int i = from; i <= to; i++) {
    			c = lines[i].findCell(x, y, true);
    			if (c != null)
    				return c;
    		}
    	} else {
    		for (int i = to; i >= from; i--) {
    			c = lines[i].findCell(x, y, false);
    			if (c != null)
    				return c;
    		} 
    	}
    	
    	return null;
    }
	
	/**
	 * Only segments whose owner kind is 3 or 8 produce lines; for kind 7 the owner is cast to
	 * GroupBlock and each child of those kinds contributes all its lines, and other kinds are
	 * skipped.
	 */
	private List<TextLine> collectSegments(PageRenderer renderer) {
		List<TextLine> segments = new ArrayList<TextLine>();
		for (TextLine seg : renderer.getItems()) {
			byte kind = seg.owner.getKind();
			if (kind == 3 || kind == 8)
				segments.add(seg);
			else if (kind == 7) {
				// a group holds sub-spans whose lines are collected instead
				GroupBlock gr = (GroupBlock)seg.owner;
				List<TextSpan> subSpans = gr.getChildren();
				for (TextSpan span : subSpans) {
					kind = span.getKind();
					if (kind == 3 || kind == 8)
						segments.addAll(span.getLines());
				}
			}
		}
		
		return segments;
	}
	
	/**
	 * Rebuilds the rectangle where drawIcon places the bitmap, from half its width and height. The
	 * hit test runs on that rectangle grown by those halves, and a hit returns the rectangle
	 * shrunk back, otherwise null.
	 */
	public RectF iconHitArea(PageRegion[] cells, int index, Bitmap icon, float x, float y) {
    	RectF r = cells[index].bounds;
    	int side = cells[index].layout.side;
    	float bottomInset = cells[index].layout.bottomInset;
    	float sideInset = cells[index].layout.sideInset;
    	
    	int iconWidth = icon.getWidth()/2;
    	int iconHeight = icon.getHeight()/2;
    	RectF cl = new RectF();
    	if (side == 0) { // bottom
    		cl.left = r.right;
    		cl.top = r.bottom - bottomInset - iconHeight;
    	} else {
    		cl.left = r.left - sideInset - iconWidth;
    		cl.top = r.bottom;
    	}
		cl.right = cl.left + iconWidth + iconWidth; 
		cl.bottom = cl.top + iconHeight + iconHeight;
		
		// Example: a 40x40 icon gives a 40x40 rectangle; inset(-20,-20) widens it to 80x80 for the
		// test, and inset(20,20) restores it before returning.
		cl.inset(-iconWidth, -iconHeight);
		if (cl.contains(x, y))
			cl.inset(iconWidth, iconHeight);
		else cl = null; 
		return cl;
    }
	
	/**
	 * Finds the cell under the point starting from the current selection cell. A point past the
	 * cell searches the rest of its line forward, then the following lines; a point before it
	 * searches the earlier part backward, then the preceding lines; otherwise the cell is kept. A
	 * null cell, or one from another renderer, restarts with a forward scan of every line.
	 */
	public PageRegion nextCellAt(PageRegion cell, float x, float y) {
    	PageRegion nextCell = null;
    	if (cell == null || section != cell.layout.page.section) {
    		nextCell = findCellInLines(0, x, y, true);
    	} else {
	    	if (cell.isPastPoint(x, y)) {
	    		// For the last cell, index + 1 equals cells.length, so findCellFrom returns null
	    		// and the search falls through to the following lines.
	    		nextCell = cell.layout.findCellFrom(cell.index + 1, x, y, true);
	    		if (nextCell == null)
	    			nextCell = findCellInLines(cell.layout.index + 1, x, y, true);
	    	} else if (cell.isBeforePoint(x, y)) {
	    		// For the first cell this passes -1, which findCellFrom rejects, so the search
	    		// moves straight to the preceding lines.
	    		nextCell = cell.layout.findCellFrom(cell.index - 1, x, y, false);
	    		if (nextCell == null) {
	    			nextCell = findCellInLines(cell.layout.index - 1, x, y, false);
	    		}
	    	} else nextCell = cell;
    	}
    	return nextCell;
    }
	
	/**
	 * Fills each line from..to inclusive across its full width; an empty range draws nothing,
	 * which drawSelection relies on when its two ends sit on adjacent lines.
	 */
	public void drawLines(Canvas canvas, SelectionState state, int from, int to, Paint paint) {
		for (int i = from; i <= to; i++) {
			PageRegion[] cs = lines[i].cells;
			if (cs == null || cs.length == 0)
				continue;
			drawCellRange(canvas, state, cs, 0, cs.length - 1, paint);
		}
	}

	public void drawSelection(Canvas canvas, SelectionState state, PageRegion c1, PageRegion c2, Paint paint) {
		int lc = lines.length - 1;              
	    	int cc = lines[lc].cells.length - 1;
	    	if (c1 != null && c2 != null && c1.layout.index == c2.layout.index) {
	    		drawCellRange(canvas, state, c1.layout.cells, c1.index, c2.index, paint);
	    	} else {
	    		int i = 0;
	    		if (c1 != null) {
	    			i = c1.layout.index;
	    			int cIndex = c1.index;
	    			PageRegion[] cells = c1.layout.cells;
	    			drawCellRange(canvas, state, cells, cIndex, cells.length - 1, paint);
	    			i++;
	    		}
	    		
	    		if (c2 != null) {
	    			lc = c2.layout.index;
	    			cc = c2.index;
	    			drawCellRange(canvas, state, c2.layout.cells, 0, cc, paint);
	    			lc--;
	    		}
	    		
	    		drawLines(canvas, state, i, lc, paint);
	    	}
	 }
	 
	 /**
	  * Draws one rectangle over cells start..end of a single line, taking the insets from the
	  * first cell's line. In remarking state it draws a 4-pixel bar: horizontal under the cells at
	  * bottom minus bottomInset when side is 0, e.g. bottom 50 and inset 5 give y 43..47,
	  * otherwise vertical at the left offset by sideInset. Any other state fills the band from
	  * top+topInset to bottom-bottomInset.
	  */
	 public void drawCellRange(Canvas canvas, SelectionState state, PageRegion[] cells, int start, int end, Paint paint) {
	    	float y = 0, x = 0, y2 = 0, x2 = 0;
	    	
	    	RectF r1 = cells[start].bounds;
	    	RectF r2 = cells[end].bounds;
	    	int side = cells[start].layout.side;
	    	float topInset = cells[start].layout.topInset;
	    	float bottomInset = cells[start].layout.bottomInset;
	    	float leftInset = cells[start].layout.sideInset;
	    	if (state == SelectionState.remarking) {
	    		if (side == 0) {
		    		y = r2.bottom - bottomInset - 2;
		    		x = r1.left;
		    		x2 = r2.right;
		    		y2 = r2.bottom - bottomInset + 2;
		    		canvas.drawRect(x, y, x2, y2, paint);
	    		} else {
	    			x = r1.left - leftInset - 2;
		    		y = r1.top;
		    		x2 = r1.left - leftInset + 2;
		    		y2 = r2.bottom;
		    		canvas.drawRect(x, y, x2, y2, paint);
	    		}
	    	} else {	
		    	y = r1.top + topInset;
		    	x = r1.left;
		    	y2 = r2.bottom - bottomInset;
		    	x2 = r2.right;
		    	canvas.drawRect(x, y, x2, y2, paint);
	    	}
	    }
	 
	/**
	 * With side 0, the icon's left edge sits at the cell's right edge and it is centred vertically
	 * on the underline; otherwise it is centred horizontally on the side bar, just below the cell.
	 */
	public void drawIcon(Canvas canvas, PageRegion[] cells, int index, Bitmap icon) {
    	RectF cl = cells[index].bounds;
    	int side = cells[index].layout.side;
    	float bottomInset = cells[index].layout.bottomInset;
    	float sideInset = cells[index].layout.sideInset;
    	if (side == 0) { // bottom
    		float x = cl.right;
    		float y = cl.bottom - bottomInset;
    		y -= icon.getHeight()/2;
        	canvas.drawBitmap(icon, x, y, null);
    	} else {
    		float x = cl.left - sideInset;
    		x -= icon.getWidth()/2;
    		float y = cl.bottom;
    		canvas.drawBitmap(icon, x, y, null);
    	}
    }
	 
	/**
	 * Same owner block: order by pageIndex; otherwise compare the owner block's end position, and
	 * on a tie its depth, e.g. width 5 against end 7 precedes.
	 */
	public boolean precedes(PageRenderer renderer) {
		if (section.owner == renderer.owner)
			return section.pageIndex < renderer.pageIndex;
		else if (width == renderer.owner.position.getEnd())
			return height < renderer.owner.position.getDepth();
		return width < renderer.owner.position.getEnd();
	}
	
	public boolean precedes(Page page) {
		if (section.owner == page.section.owner)
			return section.pageIndex < page.section.pageIndex;
		else if (width == page.width)
			return height < page.height;
		return width < page.width;
	}
	
	public PageRegion relocateCell(PageRegion cell, float x, float y) {
    	PageRegion cNew = null;
    	if (cell == null)
    		return null;
    	
    	if (this == cell.layout.page) {
	    	if (cell.isPastPoint(x, y)) {
	    		cNew = findCellInLineRange(cell.layout.index, lines.length - 1, x, y, false);
	    	} else if (cell.isBeforePoint(x, y)) {
	    		cNew = findCellInLineRange(0, cell.layout.index, x, y, true);
	    	} else cNew = cell;
    	} else {
    		Page pl = cell.layout.page;
    		if (pl.precedes(this))
    			cNew = findCellInLineRange(0, lines.length - 1, x, y, false);
    		else if (pl.follows(this)) 
    			cNew = findCellInLineRange(0, lines.length - 1, x, y, true);
    	}
    	return cNew;
	}
	
	/**
	 * Mirror of precedes with greater-than, so equal keys make both precedes and follows false.
	 */
	public boolean follows(PageRenderer renderer) {
		if (section.owner == renderer.owner)
			return section.pageIndex > renderer.pageIndex;
		else if (width == renderer.owner.position.getEnd())
			return height > renderer.owner.position.getDepth();
		return width > renderer.owner.position.getEnd();
	}
	
	public boolean follows(Page page) {
		if (section.owner == page.section.owner)
			return section.pageIndex > page.section.pageIndex;
		else if (width == page.width)
			return height > page.height;
		return width > page.width;
	}
}
