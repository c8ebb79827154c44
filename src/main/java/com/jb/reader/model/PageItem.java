/*
 * Describes one item of a page: start and end positions, a nesting depth and an integer kind, plus
 * an untyped payload and display fields for label, selection, page index and chapter index.
 * Positions and depth stay -1 until set.
 */
package com.jb.reader.model;

import java.util.ArrayList;
import java.util.List;

public class PageItem {
	private int start = -1;
	private int end = -1;

	private int depth = -1;

	public int kind;
    public Object payload;
	public PageItem(){
    }

	public PageItem(int start, int end, int depth, int kind, Object payload) {
		setStart(start);
		setEnd(end);
		setDepth(depth);
		this.kind = kind;
        this.payload = payload;
	}

    public void setStart(int start) {this.start = start;}
	public void setEnd(int end){this.end = end;}
	public void setDepth(int depth) { this.depth = depth; }

	/**
	 * Kinds 2 and 4 count as closing and 1 and 3 as opening; any other kind is neither.
	 */
	public boolean isClosing(){ return (2 == kind) || (4 == kind); }
	public boolean isOpening(){ return (1 == kind) || (3 == kind); }

    public int getStart() { return start; }
	public int getEnd() { return end; }
	public int getDepth() { return depth; }

	public boolean selected = false;
	public String label = null;
	public int pageIndex = -1;
    public int chapterIndex = -1;

    private List<ReadMark> children = new ArrayList<ReadMark>();
}
