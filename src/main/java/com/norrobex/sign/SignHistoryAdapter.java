/*
 * List adapter for sign history records. setData merges each page of a SignRecordResponse into one
 * growing list, and getView draws each record into a reused row that shows its time, title and
 * content.
 */
package com.norrobex.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.SignRecordResponse;

import java.util.ArrayList;

/**
 * 用户历史列表适配器
 *
 */
public class SignHistoryAdapter extends BaseAdapter{
	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * Records in display order. The constructor creates this list empty.
	 */
	protected ArrayList<SignRecordResponse.SignRecord> items;

	public SignHistoryAdapter(Context context) {
		items = new ArrayList<SignRecordResponse.SignRecord>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A response for page 1 or lower replaces the list, and later pages are appended. For example,
	 * page 1 with 10 records and then page 2 with 10 records gives 20 rows. Data of any other type
	 * leaves the list unchanged but still notifies observers.
	 */
	public void setData(Object data) {
		if (data instanceof SignRecordResponse) {
			SignRecordResponse res = (SignRecordResponse) data;
			if (res.getCurrentPage() <= 1) {
				items.clear();
			}
			if (res.getSignRecordCount() > 0) {
				items.addAll(res.getSignRecords());
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? -1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return (items == null || position > items.size()) ? null : items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (items == null || position > items.size()) ? -1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignRecordResponse.SignRecord item = (SignRecordResponse.SignRecord) getItem(position);
		ViewHolder holder = null;
		// A recycled row is reused only when it carries a ViewHolder tag. Otherwise a new row is
		// inflated and its three text views are cached in the holder, so later binds skip the
		// findViewById lookups.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			LinearLayout ly = (LinearLayout) inflater.inflate(
					R.layout.mb_sign_history_item, null);
			holder.timeView = (TextView) ly.findViewById(R.id.time);
			holder.titleView = (TextView) ly.findViewById(R.id.title);
			holder.contentView = (TextView) ly.findViewById(R.id.content);
			ly.setTag(holder);
			convertView = ly;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.timeView.setText(item.time);
		holder.titleView.setText(item.signTitle);
		holder.contentView.setText(item.content);
		return convertView;
	}

	class ViewHolder {
		TextView timeView;
		TextView titleView;
		TextView contentView;
	}
}
