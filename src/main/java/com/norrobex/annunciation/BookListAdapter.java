/*
 * Adapter for announcement book rows. Pages are appended with addBooks and shown as ranked rows
 * with a cover, name, author, type and cleaned-up description. Tapping a row opens that book's
 * introduction. Rows reuse a ViewHolder stored in the view tag.
 */
package com.norrobex.annunciation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response2.BookListResponse2;

import java.util.ArrayList;

public class BookListAdapter extends ImageLoadingAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater		= null;
	/**
	 * Null until the first addBooks call; getCount then reports 0 and getItem returns null.
	 */
	private ArrayList<BookInfo> books	= null;

	public BookListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends every book of the page in order, after any pages added earlier.
	 */
	public void addBooks(BookListResponse2 data) {
		if (this.books == null) {
			books = new ArrayList<BookInfo>();
		}
		for (int i = 0; i < data.getBooks().size(); i++) {
			BookInfo oneBook = data.getBooks().get(i);
			books.add(oneBook);
		}
	}

	@Override
	public int getCount() {
		return books != null ? books.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return books != null ? books.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0; clicks are resolved by position, not id.
		return 0;
	}

	class ViewHolder {
		ImageView cover;
		TextView rankNumber;
		TextView bookName;
		TextView author;
		TextView bookType;
		TextView detail;
		View freeTag;
		View specialTag;
		View htmlTag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View v;
		BookInfo book = books.get(position);
		// A recycled view is reused only if it carries a holder, so a view without a tag is
		// inflated fresh.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
			v = convertView;
		} else {
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.mb_annunciation_book_listview_item_layout, null);
			viewHolder.cover = (ImageView) v.findViewById(R.id.bookcover_imge);
			viewHolder.rankNumber = (TextView) v.findViewById(R.id.rank_number);
			viewHolder.bookName = (TextView) v.findViewById(R.id.bookname);
			viewHolder.author = (TextView) v.findViewById(R.id.bookauthor);
			viewHolder.bookType = (TextView) v.findViewById(R.id.booktype);
			viewHolder.detail = (TextView) v.findViewById(R.id.detail);
			viewHolder.freeTag = v.findViewById(R.id.bookcover_free);
			viewHolder.specialTag = v.findViewById(R.id.bookcover_special);
			viewHolder.htmlTag = v.findViewById(R.id.bookcover_html);
			v.setTag(viewHolder);
		}

			// The first 100 rows show a 1-based rank, zero-padded below 10: position 3 shows "04",
			// position 9 shows "10", and position 100 hides the number.
			if (position >= 0 && position <= 99) {
				viewHolder.rankNumber.setVisibility(View.VISIBLE);
				viewHolder.rankNumber.setText((position < 9) ? "0"
						+ (position + 1) : "" + (position + 1));

			} else {
				viewHolder.rankNumber.setVisibility(View.INVISIBLE);
			}
			// Content type 1 shows only the html tag. Otherwise the free tag shows when the price
			// is 0 or the free flag is 1, and the special tag shows only when neither holds and
			// the special flag is 1.
			if (book.getContentType() == 1) {
				viewHolder.freeTag.setVisibility(View.GONE);
				viewHolder.specialTag.setVisibility(View.GONE);
				viewHolder.htmlTag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.htmlTag.setVisibility(View.GONE);
				if (book.getPrice() == 0) {
					viewHolder.freeTag.setVisibility(View.VISIBLE);
					viewHolder.specialTag.setVisibility(View.GONE);
				} else if (1 == book.getFreeFlag()) {
					viewHolder.freeTag.setVisibility(View.VISIBLE);
					viewHolder.specialTag.setVisibility(View.GONE);
				} else {
					viewHolder.freeTag.setVisibility(View.GONE);
					if(book.getSpecialFlag()==1){
						viewHolder.specialTag.setVisibility(View.VISIBLE);
					}else{
						viewHolder.specialTag.setVisibility(View.GONE);
					}
				}
			}
			displayImage(viewHolder.cover, R.drawable.mb_default_norrobex_cover, book.getCoverUrl(context));
			if (book.getBookName() != null) {
				viewHolder.bookName.setText(book.getBookName());
			} else {
				viewHolder.bookName.setText("");
			}
			if (book.getAuthor() != null) {
				viewHolder.author.setText(v.getResources().getString(
						R.string.searchbooklistresultadapter_1)
						+ book.getAuthor());
			} else {
				viewHolder.author.setText("");
			}
			if (book.getTypeName() != null) {
				viewHolder.bookType.setText(v.getResources().getString(R.string.searchbooklistresultadapter_2)
						+ book.getTypeName());
			} else {
				viewHolder.bookType.setText("");
			}
			// Strips section signs, every ASCII space and ideographic spaces (U+3000) from the
			// description before prefixing its label.
			if (book.getDescription() != null) {
				viewHolder.detail.setText(v.getResources().getString(
						R.string.searchbooklistresultadapter_3)
						+ book.getDescription().replace("\u00a7", "").replaceAll("  ", "")
								.replaceAll(" ", "").replaceAll("\u3000", ""));
			} else {
				viewHolder.detail.setText("");
			}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the chosen BookInfo under BOOKINFO_KEY; CLEAR_TOP closes activities above an
		// existing introduction screen in the task and returns to it.
		BookInfo bookInfo = books.get(position);
		Intent intent = new Intent(context, BookIntroductionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("BOOKINFO_KEY", bookInfo);
		context.startActivity(intent);
	}

}
