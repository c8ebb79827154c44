/*
 * Backs the bundle detail list. It renders each book in its own list as a row with title, author
 * and category, a shortened description and a cover loaded through the parent's displayImage. The
 * list is handed out by getBooks and filled by AppendBooksTask. Rows recycle their views through a
 * ViewHolder tag.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class MonthlyDetailAdapter extends ImageLoadingAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Created once and never replaced. Callers mutate it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<BookInfo> books = new ArrayList<BookInfo>();

	public MonthlyDetailAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public List<BookInfo> getBooks() {
		return books;
	}

	@Override
	public int getCount() {
		return books != null ? books.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are reached through getBooks, as the activity's click handler does, not through
		// this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// Position indexes the book list directly, because the header row is counted by the
		// ListView and not by this adapter.
		BookInfo book = books.get(position);
		// A new row is inflated and its child views are looked up only when there is no view to
		// recycle. Recycled rows reuse the holder stored in their tag.
		if (contentView == null) {
			contentView = inflater
					.inflate(R.layout.mb_monthly_detail_item, null);
			holder = new ViewHolder();
			contentView.setTag(holder);
			holder.coverView = (ImageView) contentView
					.findViewById(R.id.ivBookCover);
			holder.countView = (TextView) contentView
					.findViewById(R.id.tvCata);
			holder.descView = (TextView) contentView.findViewById(R.id.tvDesc);
			holder.titleView = (TextView) contentView
					.findViewById(R.id.tvTitle);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		holder.book = book;
		holder.titleView.setText(book.getName());
		holder.countView.setText(book.getAuthor() + "/" + book.getCategory());
		String desc = book.getDescription();
		if (desc != null) {
			// Descriptions longer than 14 characters are cut: a 20-character text shows its first
			// 14 characters plus "...", 17 in all. A null description is passed on as null.
			if (desc.length() > 14) {
				desc = desc.substring(0, 14) + "...";
			}
		}
		holder.descView.setText(desc);
		// The default cover shows until the image at the book's cover URL is displayed. This needs
		// getCover to be non-null.
		displayImage(holder.coverView, R.drawable.mb_default_norrobex_cover, book
				.getCover().getUrl());
		return contentView;
	}

	class ViewHolder {
		ImageView coverView;
		TextView countView;
		TextView descView;
		TextView titleView;
		BookInfo book = null;
	}

}
