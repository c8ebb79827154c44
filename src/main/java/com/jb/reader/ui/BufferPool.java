package com.jb.reader.ui;

import java.util.LinkedList;

/**
 * Reuses page bitmaps: pages take a buffer while they are near the screen and give it back when
 * they leave. Buffers of another size (after a rotation) are dropped.
 */
public class BufferPool {

	/** Spare buffers kept; the rest are recycled. */
	private static final int MAX_FREE = 4;

	private static BufferPool instance = null;

	private final LinkedList<PageBuffer> free = new LinkedList<PageBuffer>();

	public static synchronized BufferPool getInstance() {
		if (instance == null) {
			instance = new BufferPool();
		}
		return instance;
	}

	private BufferPool() {
	}

	public synchronized PageBuffer acquire() {
		TextMeasurer measurer = TextMeasurer.getInstance();
		int width = measurer.getPageWidth();
		int height = measurer.getPageHeight();
		while (free.size() > 0) {
			PageBuffer buffer = free.removeFirst();
			if (buffer.fits(width, height)) {
				return buffer;
			}
			buffer.recycle();
		}
		return new PageBuffer(width, height);
	}

	public synchronized void release(PageBuffer buffer) {
		if (buffer == null) {
			return;
		}
		if (free.size() < MAX_FREE && !free.contains(buffer)) {
			free.add(buffer);
		} else if (!free.contains(buffer)) {
			buffer.recycle();
		}
	}

	/** Recycles the spare buffers. */
	public synchronized void release() {
		clear();
	}

	public synchronized void clear() {
		for (PageBuffer buffer : free) {
			buffer.recycle();
		}
		free.clear();
	}
}
