package com.jb.f.layout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Keeps at most 18 renderers in display order, indexed by their first and last TextLine by
 * identity.
 */
public class LineCache {

	private Queue<PageRenderer> recycled = new LinkedList<PageRenderer>();

	private LinkedList<PageRenderer> lines = new LinkedList<PageRenderer>();

	private HashMap<TextLine, PageRenderer> startMap = new HashMap<TextLine, PageRenderer>();

	private HashMap<TextLine, PageRenderer> endMap = new HashMap<TextLine, PageRenderer>();

	private LineCacheListener listener = null;

	public interface LineCacheListener {
		public void onLineEvicted(PageRenderer line, boolean down);
	}

	public LineCache(LineCacheListener listener) {
		this.listener = listener;
	}

	private void evictLine(boolean headDeleted, boolean eviceListener) {

		// down tells the listener which end was evicted: true means the tail.
		PageRenderer line = lines.remove(headDeleted ? 0 : lines.size() - 1);
		if (eviceListener && listener != null)
			listener.onLineEvicted(line, !headDeleted);

		// Map entries are removed by the renderer's current first and last items, so its items
		// must not change between addLine() and eviction.
		List<TextLine> children = line.getItems();
		int size;
		if ((size = children.size()) > 0) {
			startMap.remove(children.get(0));
			endMap.remove(children.get(size - 1));
		}
		// prepare() runs before the renderer is queued for reuse.
		line.prepare();
		recycled.offer(line);
	}

	/***
	 * Get the position of this line in the list
	 */
	public synchronized int indexOfLine(PageRenderer line) {
		return lines.indexOf(line);
	}

	/***
	 * Gets the line at the given index
	 */
	public synchronized PageRenderer getLine(int index) {
		return lines.get(index);
	}

	/***
	 * Gets line according the starting range of this line layout
	 */
	public synchronized PageRenderer getLineByStart(TextLine start) {
		return startMap.get(start);
	}

	/***
	 * Resets data cached in the lines
	 */
	public synchronized void clear() {
		// clear() resets renderers without notifying the listener.
		while (lines.size() > 0) {
			PageRenderer line = lines.remove(lines.size() - 1);
			line.reset();
		}
		while (recycled.size() > 0) {
			PageRenderer line = recycled.poll();
			line.reset();
		}
		endMap.clear();
		startMap.clear();
	}

	/***
	 * Add a new line to this list
	 */
	public synchronized void addLine(PageRenderer line, boolean down) {
		List<TextLine> children = line.getItems();
		int size;
		if ((size = children.size()) > 0) {
			startMap.put(children.get(0), line);
			endMap.put(children.get(size - 1), line);
		}
		// Adding at one end evicts from the other, so the newest renderer is kept.
		lines.add(down ? lines.size() : 0, line);
		if (lines.size() > 18)
			evictLine(down, true);
	}

	/***
	 * Evict all lines from the list
	 */
	public synchronized void evictAll() {
		int size = lines.size();
		while (size > 0) {
			// Evicts from the tail without notifying the listener.
			evictLine(false, false);
			size--;
		}
	}

	/***
	 * Gets size of this list
	 */
	public int size() {
		return lines.size();
	}

	/***
	 * Checks if contains a layout with the starting range
	 */
	public boolean containsLineStart(TextLine start) {
		return startMap.containsKey(start);
	}

}
