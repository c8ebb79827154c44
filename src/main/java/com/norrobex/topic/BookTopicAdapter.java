/*
 * Holds the topic issues loaded so far and renders each as a row with title, subtitle, publish
 * time, issue number and cover. BookTopicPageRunnable appends each fetched page through addItems
 * and then calls notifyDataSetChanged. Until the first page arrives, items stays null and the list
 * is empty.
 */
package com.norrobex.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.TopicListResponse;
import com.norrobex.protocol.data.Issue;

import java.util.ArrayList;

public class BookTopicAdapter extends ImageLoadingAdapter{

	private LayoutInflater inflater = null;
	private ArrayList<Issue> items = null;
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder
	{
		RelativeLayout layout;
		TextView titleView;
		TextView secNameView;
		TextView timeView;
		TextView issueView;
        ImageView coverView;
        
	}
	
	/**
	 * 构造函数
	 * @param context,上下文
	 */
	public BookTopicAdapter(Context context) 
	{
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Appends every topic of the page after those already held. Nothing is de-duplicated here;
	 * that is left to the loader's page check.
	 */
	public void addItems(TopicListResponse response)
	{
		if (items == null)
		{
			items = new ArrayList<Issue>();
		}
		for (int i=0; i<response.getTopics().size(); i++)
		{
			items.add(response.getTopics().get(i));
		}
	}
	
	/**
	 * Zero until the first addItems, because items stays null until then.
	 */
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position)
	{
		return items != null ? items.get(position) : null;
	}

	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Issue item = items.get(position);	
		ViewHolder holder = null;
		// A recycled view without a holder tag is treated like no view, and a fresh row is
		// inflated.
		if(convertView != null && convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mb_book_topic_listview_item_layout, null);
			RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.topic_listview_item);
			holder.layout = layout;
			holder.titleView = (TextView) layout.findViewById(R.id.book_topicname);
			holder.secNameView = (TextView) layout.findViewById(R.id.book_topicsecname);
			holder.timeView = (TextView) layout.findViewById(R.id.book_topictime);
			holder.issueView = (TextView)layout.findViewById(R.id.book_topicissue);
		    holder.coverView =(ImageView) layout.findViewById(R.id.topic_bookcover);
			convertView.setTag(holder);
		}
		
		// For product type go the issue number is hidden; for every other type it is shown.
		if (!AppConfig.getProductType().equals("go"))
		{
			holder.issueView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.issueView.setVisibility(View.GONE);
		}
		
		holder.titleView.setText(item.getTitle());
		holder.secNameView.setText(item.getSubtitle());
		holder.timeView.setText(item.getPubTime());
		// The issue number is followed by a suffix string from resources, e.g. 12 followed by that
		// suffix.
		holder.issueView.setText(item.getNumber()+convertView.getResources().getString(R.string.booktopicadapter_1));
	    // Passes the default cover drawable along with the issue's image path to displayImage.
	    this.displayImage(holder.coverView, R.drawable.mb_default_norrobex_cover, item.getCover().getImagePath(context));
		
		return convertView;
	}
	
	
}
