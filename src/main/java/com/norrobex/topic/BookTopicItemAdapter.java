/*
 * Holds the books of one topic loaded so far and renders each as a row with name, author, category
 * and cover. BookTopicItemDataRunnable appends each page through addBooks and then notifies the
 * list. Until the first page arrives, items is null and the list is empty. BookTopicItemActivity
 * reads items back through getItem after removing the header offset.
 */
package com.norrobex.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.protocol.response2.BookSummaryResponse;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;

public class BookTopicItemAdapter extends ImageLoadingAdapter implements ImageLoader.ImageLoadCallback
{
	private LayoutInflater inflater = null;
	private ArrayList<BookInfo> items = null;
	private BookSummaryResponse pageData = null;
	
	/**
	 * A row's child views, kept in the row's tag so reused rows skip the lookups.
	 */
	class ViewHolder
	{
		RelativeLayout layout;
		TextView nameView;
		TextView authorView;
		TextView categoryView;
        ImageView coverView;
	}
	
	public BookTopicItemAdapter(Context context)
	{
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appends all books of the page, in order, after the current ones. Duplicate pages are kept
	 * out by the loader's currentPage check, not here.
	 */
	public void addBooks(BookListResponse2 page){
		if(items == null){
			items = new ArrayList<BookInfo>();
		}
		for(int i=0; i<page.getBooks().size(); i++){
			items.add(page.getBooks().get(i));
		}
	}
	
	public int getCount(){
		return items != null ? items.size() : 0;
	}

	/**
	 * position must already be free of the header offset; once items exist, an out-of-range
	 * position throws from ArrayList.get.
	 */
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BookInfo item = items.get(position);
		
		ViewHolder holder = null;
		// A reused view without a holder tag is inflated anew.
		if(convertView != null && convertView.getTag() != null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mb_book_topicitem_listview_layout, null);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.topicitem_listview);
			holder.nameView = (TextView) holder.layout.findViewById(R.id.topicitem_bookname);
			holder.coverView = (ImageView)holder.layout.findViewById(R.id.topicitem_bookcover);
			holder.authorView = (TextView) holder.layout.findViewById(R.id.topicitem_author);
			holder.categoryView = (TextView) holder.layout.findViewById(R.id.topicitem_category);
			convertView.setTag(holder);
		}
		
		holder.nameView.setText(item.getName());
		// Author and category are each shown after a label string from resources.
		holder.authorView.setText(convertView.getResources().getString(R.string.bookintroductionview_10) + item.getAuthor());
		holder.categoryView.setText(convertView.getResources().getString(R.string.booktopicitemactivity_2) + item.getCategory());
		// The cover comes from the book's image URL, with the default cover drawable passed
		// alongside it.
		displayImage(holder.coverView, R.drawable.mb_default_norrobex_cover,item.getCover().getImageUrl());
		return convertView;
	}
}
