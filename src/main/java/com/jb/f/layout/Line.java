/*
 * Splits one laid-out text segment into per-character hit rectangles (PageRegion) in canvas
 * coordinates, and answers which rectangle lies at or near a point. The constructor runs
 * buildCells, which fills cells and sets the insets and side flag that Page later reads to draw
 * highlights and icons. cellAt and findCellFrom need an exact hit inside a cell. findCell instead
 * uses each cell's isPastPoint/isBeforePoint to pick the nearest cell on either side of the point.
 */
package com.jb.f.layout;

import android.graphics.RectF;

import com.jb.reader.ui.TextMeasurer;

import java.util.List;

public class Line {
	/**
	 * One region per character in reading order, and a region's index equals its slot here; stays
	 * null when buildCells returns early on a negative size.
	 */
	public PageRegion[] cells;
	/**
	 * Insets read by Page when drawing: topInset and bottomInset trim the highlight band, and
	 * sideInset offsets side-placed bars and icons; all stay 0 unless buildCells sets them.
	 */
	public int topInset = 0;
	public int bottomInset = 0;
	public int sideInset = 0;
	/**
	 * Page branches on exactly 0, which places marks under the cells; buildCells sets 1 for owner
	 * kind 8, which places marks at the left side.
	 */
	public int side = 0;
	
	public Page page;
	public int index;
	public TextLine segment;
	
	/**
	 * Cells are built eagerly here, so page.section must already be set by the owning Page before
	 * it constructs its lines.
	 */
	public Line(Page owner, int i, TextLine seg) {
		page = owner;
		segment = seg;
		index = i;
		buildCells();
	}
	
	 public PageRegion cellAt(float x, float y) {
	    	return findCellFrom(0, x, y, true);
	 }
	 
	 /**
	  * Returns the first cell not past the point (after) or the last cell not before it (!after),
	  * or null when the point lies beyond the whole line in that direction.
	  */
	 public PageRegion findCell(float x, float y, boolean after) {
	    	if (cells == null || cells.length == 0)
	    		return null;
	    	
	    	final int lc = cells.length;
	    	if (after) {
	    		if (cells[lc - 1].isPastPoint(x, y))
	    			return null; 
	    		
	    		for (int i = 0; i < lc; i++) {
	    			if (!cells[i].isPastPoint(x, y)) 
	    				return cells[i];
	    		}
	    	} else {
	    		if (cells[0].isBeforePoint(x, y))
	    			return null;
	    		
	    		for (int i = lc - 1; i >= 0; i--) {
	    			if (!cells[i].isBeforePoint(x, y)) 
	    				return cells[i];
	    		}
	    	}
	    	
	    	return null;
	 }
	 
	 /**
	  * Exact-hit search limited to start..last going forward or start..0 going backward; an
	  * out-of-range start gives null.
	  */
	 public PageRegion findCellFrom(int start, float x, float y, boolean forward) {
	    	if (cells == null || cells.length == 0 || start >= cells.length || start < 0)
	    		return null;
	    	
	    	final int lastLetter = cells.length - 1;
	    	// forward searches start..last, backward searches start..0
	    	int end = lastLetter;
	    	if (!forward) {
	    		end = start;
	    		start = 0;
	    	}
	    	
	    	// Quick reject uses the first and last cell of the searched range as a bounding box,
	    	// e.g. forward from 3 in 10 cells tests cells[3].left/top and cells[9].right/bottom.
	    	RectF r1 = cells[start].bounds;
	    	RectF r2 = cells[end].bounds;
	    	if (x < r1.left || y < r1.top || x > r2.right || y > r2.bottom) 
	    		return null;
	    		
	    	if (forward) {
	    		
	    		for (int i = start; i <= end; i++) {
	    			RectF r = cells[i].bounds;
	    			if (r.contains(x, y))
	    				return cells[i];
	    		}
	    	} else {
	    		
	    		for (int i = end; i >= 0; i--) {
	    			RectF r = cells[i].bounds;
	    			if (r.contains(x, y))
	    				return cells[i];
	    		}
	    	}
	    	
	    	return null;
	    }
	 
	 /**
	  * Turns the segment's character widths into rectangles, starting at segment.left and at the
	  * segment top mapped into canvas y by the page's renderer.
	  */
	 private void buildCells() {
	    	int size = segment.end - segment.start;
	    	if (size < 0)
	    		return;
	    	
	    	// charWidths is indexed by character offset relative to the owning span's start, which
	    	// is why word offsets are rebased below.
	    	float[] sizes = segment.owner.charWidths;
	    	float y = 0;
	    	float x = segment.left;
	    	float y2 = 0;
	    	float x2 = 0;
	    	y = page.section.toCanvasY(segment.top);
	    	// Every cell here is availableWidth wide and availableWidth tall, e.g. width 20 and
	    	// top 100 give cells spanning y 100..120, 120..140, and so on.
	    	if (segment.owner.getKind() == 8) {
	    		float size2 = segment.availableWidth;
	    		x2 = x + size2;
	    		
	    		this.sideInset = (int)segment.leftInset/2;
	    		
	    		// one square cell per character, stacked downwards
	    		cells = new PageRegion[size];
	    		for (int i = 0; i < size; i++) {
	    			float top = y;
	    			y += size2;           // El proximo valor de y, es en la siguiente iteración, y+size2 o, lo mismo (esta vez) top + size2 
	    			cells[i] = new PageRegion(this, i, x, top, x2, y);
	    		}
	    		
	    		side = 1; 
	    			
	    		return;
	    	}
	    	
	    	float spaceInc = segment.extraSpace;
	    	List<Word> spans = segment.spans;
	    	int sc = spans.size();
	    	
	    	// The highlight band is trimmed by a quarter of the font height at the top and half
	    	// the ascent at the bottom.
	    	this.topInset = (int)TextMeasurer.getInstance().getFontHeight(segment.fontSize)/4;
	    	this.bottomInset = (int)(segment.ascent/2.0F);
	    	
	    	// All cells of a horizontal line share one height, fontSize plus ascent, so a
	    	// highlight over any range is a single rectangle.
	    	y2 = y + segment.fontSize + segment.ascent;
    		int length = 0;   // "length" is the amount of characters in the Line
    		for (int ii = 0; ii < sc; ii++) {
	    		Word word = spans.get(ii);
	    		length += word.end - word.start;
	    	}
	    	cells = new PageRegion[length];
	    	
	    	int letterIndex = 0;
	    	for (int i = 0; i < sc; i++) {       // iterate through each word of the segment (eg.: "Feed the kitty" is a Segment and "Feed" is a Word
	    		Word word = spans.get(i);
	    		int offset = word.start - segment.owner.start;  // word positions made relative to the start of the span
	    		int end = word.end - segment.owner.start;
	    		// Example: widths 5, 6, 7 starting at x=10 give cells 10..15, 15..21, 21..28; x
	    		// then moves on by extraSpace before the next word.
	    		for (int l = offset; l < end; l++) {
	    			float cw = sizes[l];
	    			x2 = x + cw;
	    			cells[letterIndex] = new PageRegion(this, letterIndex, x, y, x2, y2);   // este es cada caracter
	    			x = x2;
	    			letterIndex++;
	    		}
	    		x += spaceInc;                      // extra spacing after each word
	    	}
	    }
	 
	 /**
	  * Reports the box from the first cell's top-left to the last cell's bottom-right, followed by
	  * the segment text; returns null when there are no cells.
	  */
	 @Override
	 public String toString() {
	    	String output = null;
	    	if (cells != null && cells.length != 0) {
	    		int letterIndex = cells.length;
		    	RectF r1 = cells[0].bounds;
		    	RectF r2 = cells[letterIndex - 1].bounds;
		    	output = "["+r1.left+","+r1.top+","+r2.right+","+r2.bottom+"]"+segment.toString();
	    	}
	    	return output;
	    }
}
