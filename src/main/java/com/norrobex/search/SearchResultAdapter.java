package com.norrobex.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The books found by a search, page after page. A tap on a row opens the book's introduction.
 */
public class SearchResultAdapter extends ImageLoadingAdapter implements View.OnClickListener {
	private LayoutInflater inflater = null;
	private ArrayList<BookInfo> books = new ArrayList<BookInfo>();

	public SearchResultAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends one page in reply order; total is the number of books the whole search found.
	 * Does not notify the list.
	 */
	public void addBooks(List<BookInfo> page, int total) {
		if (page == null) {
			return;
		}
		books.ensureCapacity(Math.max(total, books.size() + page.size()));
		books.addAll(page);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < books.size() ? books.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookInfo aBook = books.get(position);
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mb_selectioner_listview_item_layout, null);
			holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.bookcover_rl);
			holder.coverView = (ImageView) convertView.findViewById(R.id.bookcover);
			holder.nameView = (TextView) convertView.findViewById(R.id.bookname);
			holder.briefView = (TextView) convertView.findViewById(R.id.bookbrief);
			holder.authorView = (TextView) convertView.findViewById(R.id.bookauthor);
			holder.typeView = (TextView) convertView.findViewById(R.id.booktype);
			holder.freeIcon = (ImageView) convertView.findViewById(R.id.book_recom_free);
			holder.specialIcon = (ImageView) convertView.findViewById(R.id.book_recom_special);
			holder.htmlIcon = (ImageView) convertView.findViewById(R.id.book_recom_html);
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		Resources resources = convertView.getResources();

		displayImage(holder.coverView, R.drawable.mb_default_norrobex_cover, aBook.getCoverUrl(context));
		holder.nameView.setText(aBook.getBookName() != null ? aBook.getBookName() : "");
		holder.authorView.setText(resources.getString(R.string.searchbooklistresultadapter_1)
				+ (aBook.getAuthor() != null ? aBook.getAuthor() : ""));
		holder.typeView.setText(resources.getString(R.string.searchbooklistresultadapter_2)
				+ (aBook.getTypeName() != null ? aBook.getTypeName() : ""));
		String brief = aBook.getBrief() != null ? aBook.getBrief() : "";
		brief = brief.replace("§", "").replace(" ", "").replace("\u3000", "");
		holder.briefView.setText(resources.getString(R.string.searchbooklistresultadapter_3) + brief);

		// At most one badge: html first, then free (price "0" or the free flag), then special.
		holder.htmlIcon.setVisibility(aBook.getHtmlFlag() == 1 ? View.VISIBLE : View.GONE);
		boolean free = aBook.getHtmlFlag() != 1 && ("0".equals(aBook.getPrice()) || aBook.getFreeFlag() == 1);
		holder.freeIcon.setVisibility(free ? View.VISIBLE : View.GONE);
		boolean special = aBook.getHtmlFlag() != 1 && !free && aBook.getSpecialFlag() == 1;
		holder.specialIcon.setVisibility(special ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public void onClick(View row) {
		if (!(row.getTag() instanceof ViewHolder) || !(context instanceof Activity)) {
			return;
		}
		int position = ((ViewHolder) row.getTag()).position;
		if (position < 0 || position >= books.size()) {
			return;
		}
		Intent intent = new Intent(context, BookIntroductionActivity.class);
		intent.putExtra("BOOKINFO_KEY", books.get(position));
		context.startActivity(intent);
	}

	class ViewHolder {
		ImageView coverView;
		int position;
		TextView nameView, briefView, authorView, typeView;
		ImageView specialIcon, freeIcon, htmlIcon;
		RelativeLayout coverLayout;
	}
}
