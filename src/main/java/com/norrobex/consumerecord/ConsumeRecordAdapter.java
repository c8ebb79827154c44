/*
 * Turns a RecordListResponse of space-separated record strings into list rows of book name, time
 * and price. bindData parses each string into a ConsumeRecordItem in the inherited items list and
 * refreshes the list; getView then shows each item through a recycled holder, hiding the time or
 * price view when that field is null.
 */
package com.norrobex.consumerecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecordListResponse;
import com.norrobex.rechargerecord.RecordAdapter;

import java.util.ArrayList;

public class ConsumeRecordAdapter extends RecordAdapter {

	public ConsumeRecordAdapter(Context context,int type) {
		super(context, type);
	}

	@Override
	public void bindData(Object data) {
		if (data instanceof RecordListResponse) {
			RecordListResponse rsp = (RecordListResponse) data;
			@SuppressWarnings("unchecked")
			ArrayList<String> singleRecordList = (ArrayList<String>) rsp
					.getRecords();
			// Page 1 or lower starts a new list; later pages append to the rows already held.
			if (rsp.getCurrentPage() <= 1) {
				items.clear();
			}
			int recordSize = singleRecordList == null ? 0
					: singleRecordList.size();
			for (int j = 0; j < recordSize; j++) {
				String consumerecord = singleRecordList.get(j);
				// Splitting on single spaces turns runs of spaces into empty tokens, which still
				// count toward arrSize.
				String itemArr[] = consumerecord.split(" ");
				int arrSize = itemArr.length;
				// More than three tokens read as time, book name, price. For "d1 t1 Title 5 pts"
				// this gives time "d1 t1", bookName "Title" and price "5 pts " with a trailing
				// space; a book name holding a space shifts its tail into the price.
				if (arrSize > 3) {
					String time = "";
					time = itemArr[0] + " " + itemArr[1];

					String bookName = "";
					bookName = itemArr[2];

					String price = "";
					for (int i = 3; i < arrSize; i++) {
						price = price + itemArr[i] + " ";
					}
					ConsumeRecordItem item = new ConsumeRecordItem();
					item.bookName = bookName;
					item.time = time;
					item.price = price;
					items.add(item);
				} else {
					// Three or fewer tokens are joined back into the book name; time stays null,
					// so getView hides the time view, while the empty price is still shown.
					String bookName = "";
					for (int i = 0; i < arrSize; i++) {
						bookName = bookName + (i > 0 ? " " : "") + itemArr[i];
					}
					ConsumeRecordItem item = new ConsumeRecordItem();
					item.bookName = bookName;
					item.price = "";
					items.add(item);
				}

			}
		}

		notifyDataSetChanged();
	}

	class ConsumeRecordHolder {
		TextView bookNameView;
		TextView timeView;
		TextView priceView;

		int position;
	}

	public class ConsumeRecordItem extends RecordItem {
		String bookName;
		String time;
		String price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsumeRecordHolder holder = null;
		ConsumeRecordItem item = (ConsumeRecordItem) this.getItem(position);

		// A recycled view without a holder tag is replaced by a fresh inflation rather than
		// reused.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ConsumeRecordHolder();
			convertView = inflater.inflate(R.layout.mb_record_consume_list_item_new, null);
			holder.bookNameView = (TextView) convertView
					.findViewById(R.id.record_consume_bookname);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.record_consume_time);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.record_consume_price);
			convertView.setTag(holder);
		} else {
			holder = (ConsumeRecordHolder) convertView.getTag();
		}

		holder.position = position;

		// A null book name leaves whatever text the recycled view last showed.
		if (item.bookName != null) {
			holder.bookNameView.setText(item.bookName);
		}
		if (item.time != null) {
			holder.timeView.setText(item.time);
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			holder.timeView.setVisibility(View.GONE);
		}
		if (item.price != null) {
			holder.priceView.setText(item.price);
			holder.priceView.setVisibility(View.VISIBLE);
		} else {
			holder.priceView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
