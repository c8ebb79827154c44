/*
 * Flattens a list of book sections into list rows, where each section gives one title row followed
 * by one row per book. getCount, getItemViewType and the two view builders each walk the sections
 * with the same subtraction to map a flat position to a section and an offset: offset 0 is the
 * title and 1 to n are its books. Tapping a book row opens that book's introduction screen.
 */
package com.norrobex.limitFree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response2.BookListResponse2;

import java.util.ArrayList;
import java.util.List;

public class LimitFreeAdapter extends ImageLoadingAdapter implements View.OnClickListener {

	private LayoutInflater inflater = null;

	private List<BookListResponse2> sections = new ArrayList<BookListResponse2>();

	/**
	 * Total rows: each section adds its book count plus one for its title, kept in step by
	 * addSection.
	 */
	private int count = 0;

	public LimitFreeAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected View getSectionView(int position, View convertView) {

		BookListResponse2 location = null;
		// Subtracts each earlier section's size plus one until the position fits; for a title row
		// the remainder is 0.
		for (int i = 0; i < sections.size(); i++) {
			if (position <= sections.get(i).getBooks().size()) {
				location = sections.get(i);
				break;
			} else {
				position -= (sections.get(i).getBooks().size() + 1);
			}
		}
		// The title uses the light background if any book in the section is free.
		boolean isfreetime = false;
		for (int i = 0; i < location.getBooks().size(); i++) {
			if (location.getBooks().get(i).getIsFree() == 1) {
				isfreetime = true;
				break;
			}
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mb_book_free_time_title, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.title = (TextView) convertView.findViewById(R.id.title);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(location.getTitle());
		if (isfreetime) {
			holder.title.setBackgroundResource(R.drawable.mb_booklist_tiltle_bg_light);
		} else {
			holder.title.setBackgroundResource(R.drawable.mb_booklist_tiltle_bg_dim);
		}
		return convertView;
	}

	public void addSection(BookListResponse2 section) {
		sections.add(section);
		count += section.getBooks().size();
		count++;
	}

	protected View getBookView(int position, View convertView) {

		int listPosition = position;
		BookInfo info = null;
		// Example with sections of 3 and 2 books (7 rows): position 5 exceeds 3, so 4 is
		// subtracted, leaving 1, which fits the second section and picks its book at index 0.
		for (int i = 0; i < sections.size(); i++) {
			if (position <= sections.get(i).getBooks().size()) {
				info = sections.get(i).getBooks().get(position - 1);
				break;
			} else {
				position -= (sections.get(i).getBooks().size() + 1);
			}
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mb_book_limit_free_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			// The listener is attached once per inflated row, but holder.book is reset on every
			// bind, so a recycled row opens the book it now shows.
			convertView.setOnClickListener(this);

			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.freeIcon = convertView.findViewById(R.id.freeicon);
			holder.divider = convertView.findViewById(R.id.devide);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.book = info;

		if (info.getIsFree() == 1) {
			// setFlags replaces all paint flags with strike-through and anti-aliasing, while the
			// else branch clears only strike-through and keeps the rest.
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.freeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			holder.freeIcon.setVisibility(View.GONE);
		}

		holder.title.setText(info.getBookName());

		holder.info.setText(info.getAuthor() + "/" + info.getType());

		String guli = context.getResources().getString(R.string.guli);
		// The cast drops the fraction, so a price of 12.9 is shown as 12 followed by the guli
		// string.
		holder.price.setText((int) info.getPrice() + guli);

		displayImage(holder.cover, R.drawable.mb_default_norrobex_cover, info.getCoverUrl(context));

		// Hides the divider only on the last flat row of the whole list.
		if (listPosition == getCount() - 1) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {

		return count;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int id) {

		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		int type = 0;
		for (int i = 0; i < sections.size(); i++) {
			// Offset 0 within a section is its title row (type 1); any other offset is a book row
			// (type 0), which is also the result when no section matches.
			if (position == 0) {
				type = 1;
				break;
			}
			if (position <= sections.get(i).getBooks().size()) {
				break;
			} else {
				position -= (sections.get(i).getBooks().size() + 1);
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (getItemViewType(position) == 0) {
			view = getBookView(position, convertView);
		} else {
			view = getSectionView(position, convertView);
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {

		// Two types, matching the two layouts, so ListView recycles title rows and book rows
		// separately.
		return 2;
	}

	class ViewHolder {
		ImageView cover = null;
		TextView title = null;
		TextView info = null;
		TextView price = null;
		View freeIcon = null;
		View divider = null;
		BookInfo book = null;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		BookInfo book = holder.book;
		Intent intent = new Intent(context, BookIntroductionActivity.class);
		intent.putExtra("BOOKINFO_KEY", book);
		context.startActivity(intent);
	}
}
