/*
 * Feeds a ListView with consumption records, one row per record showing book, chapter, time and
 * price. Pages of records arrive through appendRecords. It replaces the list for the first page
 * and appends for later ones, and the caller must then call notifyDataSetChanged so the list
 * redraws. getView inflates a row only when no recycled view is passed in. It caches the row's
 * four TextViews in a ViewHolder tag, so scrolling reuses rows without repeating the findViewById
 * lookups.
 */
package com.jb.cmreader.consume;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.jb.cmreader.ConsumeRecords;
import com.jb.cmreader.ConsumeRecords.ConsumeRecord;

import java.util.ArrayList;

public class ConsumeAdapter extends BaseAdapter {
	/** 上下文 **/
	private Context context;

	/** 所有消费数据信息集合 **/
	private ArrayList<ConsumeRecord> records;

	/** 布局构造器**/
	private LayoutInflater inflater = null;

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records == null ? Integer.valueOf(0) : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.mb_record_consume_list_item_new, null);
			holder = new ViewHolder();
			holder.bookName = (TextView) convertView
					.findViewById(R.id.record_consume_bookname);
			holder.chapterName = (TextView) convertView
					.findViewById(R.id.record_consume_chaptername);
			holder.time = (TextView) convertView
					.findViewById(R.id.record_consume_time);
			holder.price = (TextView) convertView
					.findViewById(R.id.record_consume_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConsumeRecord ca = records.get(position);
		if (ca.getBookName() != null) {
			holder.bookName.setText(ca.getBookName());
		}

		if (ca.getMenuName() != null) {
			holder.chapterName.setVisibility(View.VISIBLE);
			holder.chapterName.setText(ca.getMenuName());
		}

		if (ca.getFormattedAddTime() != null) {
			holder.time.setText(ca.getFormattedAddTime());
		}

		// The price text is the price_tips1 string, then the record's yuan price, then the yuan
		// string, joined in that order.
		StringBuilder builder = new StringBuilder();
		builder.append(context.getResources().getString(R.string.price_tips1))
				.append(ca.getPriceYuan())
				.append(context.getResources().getString(R.string.yuan));

		holder.price.setText(builder.toString());
		return convertView;
	}

	public ConsumeAdapter(Context context) {
		this.context = context;
		records = new ArrayList<ConsumeRecord>();
		inflater = LayoutInflater.from(context);
	}

	public void appendRecords(ConsumeRecords records) {
		if (!(records instanceof ConsumeRecords)) {
			return;
		}

		ArrayList<ConsumeRecord> appendrecords = records.getRecords();
		
		// A page number of 1 or less starts a fresh list, so a reload of page 1 drops the old
		// rows. Page 2 and up are added after the rows already held.
		if (records.getPage() <= 1) {
			this.records.clear();
		}
		this.records.addAll(appendrecords);
	}

	class ViewHolder {
		TextView bookName;
		TextView chapterName;
		TextView time;
		TextView price;
	}
}
