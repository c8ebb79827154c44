package com.jb.reader.empty;

import android.graphics.Bitmap;

import com.jb.pagecache.BookFile;
import com.jb.pagecache.TileListener;
import com.jb.reader.model.Outline;
import com.jb.reader.model.PageItem;

public class NullPageSource extends BookFile {

	/**
	 * Receives the forwarded onTileReady and titleAt calls; it must be set through setPageSource
	 * before either of them runs.
	 */
	private TileListener pageSource;

	public NullPageSource() {
		// The default source uses type 0, book id -1 and no path.
		this(0, -1, null);
	}

	public NullPageSource(int type, int bookId, String path) {
		// The superclass takes book id first, so the first two parameters swap places here.
		super(bookId, type, path);
	}

	@Override
	public Bitmap getCover() {
		return null;
	}

	@Override
	public Outline getOutline() {
		return null;
	}

	@Override
	public PageItem pageAfter(PageItem current) {
		return null;
	}

	@Override
	public PageItem pageAt(int position, int type) {
		return null;
	}

	@Override
	public PageItem pageAtProgress(float position) {
		return null;
	}

	@Override
	public PageItem previousPage(PageItem current) {
		return null;
	}

	@Override
	public void close() {
	}

	@Override
	public float progressAt(int x, int y) {
		// -1 means no progress position can be found for the point.
		return -1;
	}


	@Override
	public void initialize() {
	}

	@Override
	public PageItem findPage(int x, int y) {
		return null;
	}

	@Override
	public boolean canSplit(PageItem current) {
		// Example: a page whose end is 1 can split; any other end value or a null page cannot.
		return current != null ? current.getEnd() == 1 : false;
	}

	@Override
	public boolean isContinuous(PageItem item1, PageItem item2) {
		// Example: ends 4 and 5 are continuous, but 5 and 4 are not, and neither is a pair holding
		// null.
		return item1 != null && item2 != null ? isAdjacent(item1.getEnd(), item2.getEnd()) : false;
	}

	private boolean isAdjacent(int i, int j) {
		return i + 1 == j;
	}

	@Override
	public void load() {
	}

	@Override
	public boolean isReady() {
		return false;
	}


	
	@Override
	public void onTileReady(PageItem item, boolean left, boolean succ, boolean mayRedraw) {
		pageSource.onTileReady(item, left, succ, mayRedraw);
	}

	@Override
	public Bitmap renderPage(Object owner, int pageIndex, int width, int height, int corners) {
		return null;
	}

	public void setPageSource(TileListener listener)
	{
		pageSource = listener;
	}

	@Override
	public String titleAt(int chapterIndex, int offset) {
		// The chapter index is passed on, but the offset is always replaced by 0.
		return pageSource.titleAt(chapterIndex, 0);
	}

	@Override
	public boolean isMixable(PageItem item) {
		return false;
	}

	@Override
	public boolean supportsSelection() {
		return false;
	}

	@Override
	public boolean contains(PageItem item) {
		return false;
	}
}
