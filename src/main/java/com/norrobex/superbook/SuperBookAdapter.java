/*
 * Adapter that flattens RecBlocks into rows: one title row for each block, followed by one book
 * row for each RecInfo. setData appends rows, except that it first clears the list when the
 * incoming title equals the first row's title, so reloading the same block replaces it instead of
 * duplicating it. getView inflates one layout for both row kinds and toggles its parts per row.
 * Book rows with rcss 2 show only a small icon and a name. Other book rows show a cover, brief,
 * author or publish time, and status.
 */
package com.norrobex.superbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;

import java.util.ArrayList;
import java.util.List;

public class SuperBookAdapter extends ImageLoadingAdapter{
	
	private View parent;
	private List<Item> items = new ArrayList<Item>();
	/**
	 * Pixel sizes read from dimension resources. They are forced onto the small icon image of rcss
	 * 2 rows.
	 */
	private int iconWidth, iconHeight;
	private LayoutInflater inflater;

	public SuperBookAdapter(Context c) {
		this.context = c;
		this.inflater = LayoutInflater.from(this.context);
		this.iconWidth = c.getResources().getDimensionPixelSize(R.dimen.item_linkicon_width);
		this.iconHeight = c.getResources().getDimensionPixelSize(R.dimen.item_linkicon_height);
	}
	
	/**
	 * 设置数据
	 */
	public void setData(RecBlock rb) {
		// Only the first row is compared. With rows [A, a1, a2], setData(A) clears them and
		// rebuilds [A, a1', ...]. setData(B) instead gives [A, a1, a2, B, b1].
		if(items.size() > 0 && rb.getTitle().equals(items.get(0).title)) {
			items.clear();
		}
		// The title row keeps type 0 and a null info. Each book row that follows gets type 2.
		Item item = new Item();
		item.title = rb.getTitle();
		items.add(item);
		for (RecInfo recitem:rb.getRecInfos()) {
			item = new Item();
			item.type = 2;
			item.info = recitem;
			items.add(item);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Title rows return null because their info is null, and the activity's click handler
		// checks for that null.
		return items != null ? items.get(position).info : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = items.get(position);
		if(this.parent == null) {
			this.parent = parent;
		}
		ViewHolder viewHolder;
		// A recycled view may have shown either row kind. For that reason each branch below sets
		// visibilities explicitly instead of relying on the inflated defaults.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = (ViewGroup) this.inflater.inflate(R.layout.mb_book_recom_list_item, null);
			viewHolder.coverExtView = convertView.findViewById(R.id.bookcoverext);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.bookcover);
			viewHolder.defaultCoverImage = (ImageView) convertView.findViewById(R.id.default_cover);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.bookname);
			viewHolder.briefText = (TextView) convertView.findViewById(R.id.bookbrief);
			viewHolder.authorText = (TextView) convertView.findViewById(R.id.bookauthor);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.bookstatus);
			viewHolder.titleIdText = (TextView) convertView.findViewById(R.id.titleid);
			viewHolder.dataLayout = (RelativeLayout) convertView.findViewById(R.id.recom_listview_item_data);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(item.type == 2) {
			viewHolder.coverExtView.setVisibility(View.VISIBLE);
			viewHolder.nameText.setVisibility(View.VISIBLE);
			viewHolder.titleIdText.setVisibility(View.GONE);
			viewHolder.dataLayout.setBackgroundResource(R.drawable.mb_book_list_item_selector);
			
			// For rcss 2, the icon URL is shown in the default-cover image sized to iconWidth by
			// iconHeight, and only the name text stays visible.
			if(item.info.getRcss() == 2) {
				viewHolder.coverImage.setVisibility(View.GONE);
				viewHolder.defaultCoverImage.setVisibility(View.VISIBLE);
				this.displayImage(viewHolder.defaultCoverImage, R.drawable.mb_default_norrobex_cover, item.info.getCover().getIconUrl());
				viewHolder.defaultCoverImage.getLayoutParams().width = iconWidth;
				viewHolder.defaultCoverImage.getLayoutParams().height = iconHeight;
				viewHolder.briefText.setVisibility(View.GONE);
				viewHolder.authorText.setVisibility(View.GONE);
				viewHolder.statusText.setVisibility(View.GONE);
				viewHolder.nameText.setText(item.info.getName());
			} else {
				viewHolder.defaultCoverImage.setVisibility(View.GONE);
				viewHolder.coverImage.setVisibility(View.VISIBLE);
				this.displayImage(viewHolder.coverImage, R.drawable.mb_default_norrobex_cover, item.info.getCover().getCoverUrl(this.context));
				viewHolder.briefText.setVisibility(View.VISIBLE);
				viewHolder.authorText.setVisibility(View.VISIBLE);
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.nameText.setText(item.info.getName());
				viewHolder.briefText.setText(item.info.getDetail());
				// RType 1 shows the author. Any other value shows the publish time in the same
				// field.
				if(item.info.getRType() == 1) {
					viewHolder.authorText.setText(item.info.getAuthor());
				} else {
					viewHolder.authorText.setText(item.info.getPubTime());
				}
				// Status 1 picks the first string resource, and any other status picks the second.
				viewHolder.statusText.setText(item.info.getStatus() == 1 ? 
						convertView.getResources().getString(R.string.booksuperadapter_1) : convertView.getResources().getString(R.string.booksuperadapter_2));
			}
		} else {
			// Title row: hides the cover area and the book texts and uses a flat tab_unsel
			// background. The title text is shown only when the title is non-null.
			viewHolder.coverExtView.setVisibility(View.GONE);
			viewHolder.dataLayout.setBackgroundColor(this.context.getResources().getColor(R.color.tab_unsel));
			if(item.title != null) {
				viewHolder.titleIdText.setVisibility(View.VISIBLE);
				viewHolder.titleIdText.setText(item.title);
			}
			viewHolder.nameText.setVisibility(View.GONE);
			viewHolder.briefText.setVisibility(View.GONE);
			viewHolder.authorText.setVisibility(View.GONE);
			viewHolder.statusText.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Title rows fill only the title field, and book rows fill only the info field.
	 */
	class Item {
		public String title;
		public RecInfo info;
		public int type = 0; // 2 = book entry, otherwise a section title
	}
	
	/**
	 * Holds the child views found once for each inflated row. It is stored as the row's tag so
	 * recycled rows skip the lookups.
	 */
	class ViewHolder {
		View coverExtView;
		ImageView coverImage, defaultCoverImage;
		TextView nameText, briefText, authorText, statusText,titleIdText;
		RelativeLayout dataLayout;
	}
}
