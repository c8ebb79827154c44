/*
 * Binds a list of MonthlyData entries to ListView rows, one row layout per entry. getMonthlyList
 * returns the adapter's own backing list, so callers add to it directly and then call
 * notifyDataSetChanged. getCount and getView read that list by position. Rows are recycled through
 * a holder kept in the view tag. Each cover is passed to the inherited displayImage together with
 * a default drawable.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.MonthlyData;

import java.util.ArrayList;
import java.util.List;

public class MonthlyListAdapter extends ImageLoadingAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Starts empty and is never replaced in the code shown; the loader appends to this same
	 * instance through getMonthlyList.
	 */
	private List<MonthlyData> monthlyList = new ArrayList<MonthlyData>();
	
	public MonthlyListAdapter(Context c){
		context = c;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<MonthlyData> getMonthlyList(){
		return monthlyList;
	}

	public int getCount() {
		return (monthlyList == null) ? 0 : monthlyList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	

	/**
	 * Every text field and the state label are rewritten on each call, so a recycled view shows
	 * the new entry and not the one it held before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthlyData data = monthlyList.get(position);
		MonthlyItemHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.mb_mothly_list_item, null);
			holder = new MonthlyItemHolder();
			convertView.setTag(holder);
			holder.cover = (ImageView) convertView.findViewById(R.id.ivBookCover);
			holder.buyCount = (TextView) convertView.findViewById(R.id.tvbuyCount);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
			holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.state = (TextView) convertView.findViewById(R.id.tvstate);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			
			// Strike-through and the default cover depend on no entry, so they are set only once,
			// when the row view is first created.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.cover.setImageResource(R.drawable.mb_default_norrobex_cover);
			
		}else{
			holder = (MonthlyItemHolder) convertView.getTag();
		}
		holder.title.setText(data.getTitle());
		// Built from a resource prefix, the count and a resource suffix; for example, a buy count
		// of 12 gives the prefix, then "12", then the suffix.
		holder.buyCount.setText(convertView.getResources().getString(R.string.monthlydetailheadview_6) + data.getBuyCount() + convertView.getResources().getString(R.string.monthlylistadapter_1));
		holder.oldPrice.setText("\uffe5"+data.getOldPrice()+convertView.getResources().getString(R.string.monthlydetailheadview_5));
		// A price of zero or below shows a fixed resource string in place of a number.
		if(data.getPrice() <= 0){
			holder.price.setText(R.string.regularparameter_2);
		}else{
			holder.price.setText("\uffe5"+data.getPrice()+convertView.getResources().getString(R.string.monthlydetailheadview_5));
		}
		// Only states 0, 1 and 3 map to a label; any other state leaves the string empty, and the
		// label is hidden below.
		String sStateInfo="";
		if(0 == data.getState()){
			sStateInfo=convertView.getResources().getString(R.string.monthlylistadapter_2);
		} else if(1 == data.getState()){
			sStateInfo=convertView.getResources().getString(R.string.monthlylistadapter_3);
		} else if(3 == data.getState()){
			sStateInfo=convertView.getResources().getString(R.string.monthlylistadapter_4);
		}
		holder.data = data;
		if(sStateInfo.length()>0){
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(sStateInfo);
		} else {
			// INVISIBLE, unlike GONE, keeps the label's space in the row layout.
			holder.state.setVisibility(View.INVISIBLE);
		}
		displayImage(holder.cover, R.drawable.mb_default_norrobex_cover, data.getCoverUrl(context));
		return convertView;
	}
	
	class MonthlyItemHolder
	{
		ImageView cover = null;
		TextView title = null;
		TextView oldPrice = null;
		TextView price = null;
		TextView state = null;
		TextView buyCount = null;
		MonthlyData data = null;
	}
}
