/*
 * Shows recommendation entries as grid cells whose text label opens the entry when tapped. The
 * constructor pads the given list with empty RecInfo objects until its size is a multiple of
 * three. Count, items and rows then all read that same list.
 */
package com.norrobex.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.RecInfoClickListener;

import java.util.List;

public class RecCategoryAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<RecInfo> recInfos;
	private Context context;
	

	public RecCategoryAdapter(Context context, List<RecInfo> recInfos) {
		super();
		this.context = context;
		// Pads the caller's own list in place, so 7 entries become 9 while an empty list stays
		// empty; a null list throws here.
		while (recInfos.size() > 0 && recInfos.size() % 3 != 0) {
			recInfos.add(new RecInfo());
		}
		
		this.recInfos = recInfos;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return recInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return recInfos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are simply positions.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItemHolder holder = null;
		final RecInfo info = recInfos.get(position);
		// Recycled views reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new CategoryItemHolder();
			convertView = inflater.inflate(R.layout.item_book_category_gridview, null);
			holder.label = (TextView) convertView.findViewById(R.id.categoryViewText);
			convertView.setTag(holder);
		} else {
			holder = (CategoryItemHolder) convertView.getTag();
		}

		holder.label.setText(info.getName());
		// A new listener is set on each bind, so a recycled cell opens the entry it now shows;
		// padding entries get one too.
		holder.label.setOnClickListener(new RecInfoClickListener(this.context, info, null));
		return convertView;
	}
	
	class CategoryItemHolder {
		TextView label;
	}
}
