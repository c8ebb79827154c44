/*
 * Adapter that shows one TextView per RecInfo, showing its name in the current skin color. It uses
 * a view-holder, so inflation and padding happen once per row view, while color and text are
 * reapplied on every bind.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import jb.activity.mbook.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends BaseAdapter {
	private List<RecInfo> recInfos;
	private LayoutInflater inflater;
	private SkinManager colorManager;
	private Context context;

	public LabelAdapter(Context context) {
		this.context = context;
		recInfos = new ArrayList<RecInfo>();
		colorManager = SkinManager.getInstance();
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy; null leaves the current list in place. It
	 * does not notify observers.
	 */
	public void setData(List<RecInfo> infos){
		if(infos!=null){
			recInfos=infos;
		}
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
		// The id is just the position, so ids follow the list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_book_recom_per_item,
					null);
			holder = new LabelViewHolder();
			holder.label = (TextView) convertView
					.findViewById(R.id.refresh_item_book_recom_tv);
			// Vertical padding of 20 px is set only when the row is first inflated; recycled rows
			// keep it.
			holder.label.setPadding(0, 20, 0, 20);
			convertView.setTag(holder);
		} else {
			holder = (LabelViewHolder) convertView.getTag();
		}
		// The color is reapplied on every bind so that recycled rows pick up the current skin.
		holder.label.setTextColor(colorManager.getColor(context, true));
		holder.label.setText(recInfos.get(position).getName());
		return convertView;
	}

	class LabelViewHolder {
		TextView label;
	}

}
