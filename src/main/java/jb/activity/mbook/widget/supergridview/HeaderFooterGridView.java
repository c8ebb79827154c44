package jb.activity.mbook.widget.supergridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.widget.supergridview.compat.GridCompat;

/**
 * GridView with header views, each taking a whole row above the items. A header row fills its
 * columns with the header in the first cell (drawn across the row) and empty cells after it, so
 * grid positions count every cell of the header rows; getAdapter returns the adapter that was set,
 * whose positions start after them.
 */
public class HeaderFooterGridView extends GridView {
	private final List<View> headerViews = new ArrayList<View>();
	private ListAdapter originalAdapter;
	private HeaderAdapter headerAdapter;

	public HeaderFooterGridView(Context context) {
		super(context);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		FullWidthLayout holder = new FullWidthLayout(getContext());
		holder.addView(view);
		headerViews.add(holder);
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	/** Grid positions taken by the header rows (headers times columns). */
	public int getHeaderViewCount() {
		return headerViews.size() * getColumnCount();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		originalAdapter = adapter;
		if (headerAdapter != null) {
			headerAdapter.release();
		}
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	@Override
	public ListAdapter getAdapter() {
		return originalAdapter;
	}

	public GridItems.ItemType getItemType(int position) {
		int headerCells = getHeaderViewCount();
		if (position < headerCells) {
			return position % getColumnCount() == 0 ? GridItems.ItemType.HEADERVIEW : GridItems.ItemType.HEADERITEM;
		}
		return GridItems.ItemType.NORMAL;
	}

	public int getColumnCount() {
		int columns = GridCompat.getNumColumns(this);
		return columns > 0 ? columns : 1;
	}

	public int getItemWidth() {
		return GridCompat.getColumnWidth(this);
	}

	public int getItemSpacing() {
		return GridCompat.getHorizontalSpacing(this);
	}

	public int getRowSpacing() {
		return GridCompat.getVerticalSpacing(this);
	}

	/** Holds a header and measures it as wide as the grid's content. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()
					- HeaderFooterGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private DataSetObserver observer;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private void release() {
			adapter.unregisterDataSetObserver(observer);
		}

		private int headerCells() {
			return getHeaderViewCount();
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int cells = headerCells();
			if (position < cells) {
				return position % getColumnCount() == 0 ? headerViews.get(position / getColumnCount()) : null;
			}
			return adapter.getItem(position - cells);
		}

		@Override
		public long getItemId(int position) {
			int cells = headerCells();
			return position < cells ? -1 : adapter.getItemId(position - cells);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = headerCells();
			if (position < cells) {
				return position % getColumnCount() == 0;
			}
			return adapter.isEnabled(position - cells);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int cells = headerCells();
			if (position < cells) {
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - cells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = headerCells();
			if (position < cells) {
				int columns = getColumnCount();
				View header = headerViews.get(position / columns);
				if (position % columns == 0) {
					if (header.getParent() instanceof ViewGroup && header.getParent() != parent) {
						((ViewGroup) header.getParent()).removeView(header);
					}
					return header;
				}
				// an empty cell as tall as the header of its row
				View filler = new View(parent.getContext());
				filler.setVisibility(View.INVISIBLE);
				filler.setMinimumHeight(header.getHeight());
				return filler;
			}
			return adapter.getView(position - cells, convertView, parent);
		}
	}
}
