package jb.activity.mbook.widget.supergridview;

/**
 * Kinds of position in a HeaderFooterGridView.
 */
public final class GridItems {

	private GridItems() {
	}

	public enum ItemType {
		/** An item of the wrapped adapter. */
		NORMAL,
		/** An empty filler cell in a header row. */
		HEADERITEM,
		/** An empty filler cell in a footer row. */
		FOOTERITEM,
		/** The first cell of a header row, holding the header view across the row. */
		HEADERVIEW,
		/** The first cell of a footer row, holding the footer view across the row. */
		FOOTERVIEW
	}
}
