package com.jb.pagecache;

import java.io.Serializable;
import java.util.Vector;

/**
 * The parsed index of a UMD book, stored in the book's info file so that the next open needs no
 * scan.
 */
public class TileState implements Serializable {
	private static final long serialVersionUID = 1L;

	public byte mode;
	public String[] labels;
	public long totalSize;
	public long startPos;
	public String[] texts;
	public Vector<Long> positions;
	public int[] offsets;

	public TileState(byte mode, String[] labels, long totalSize, long startPos, String[] texts,
			Vector<Long> positions, int[] offsets) {
		this.mode = mode;
		this.labels = labels;
		this.totalSize = totalSize;
		this.startPos = startPos;
		this.texts = texts;
		this.positions = positions;
		this.offsets = offsets;
	}
}
