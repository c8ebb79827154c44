/*
 * Feeds suggestion strings to the keyword ListView and handles taps on them. setKeywords copies
 * each SearchInfo keyword into a string list that the adapter methods read, and
 * SearchRecomActivity also clears that same list directly through the package-visible field. A tap
 * writes the chosen text into the activity's input and, unless it is empty, runs a search and
 * hides the list.
 */
package com.norrobex.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

import java.util.ArrayList;

/**
 * 搜索提示词
 * 
 */
public class SearchKeywordAdapter extends BaseAdapter implements  AdapterView.OnItemClickListener
{
	ArrayList<String> keywords = null;
    private LayoutInflater inflater = null;
    private SearchRecomActivity activity;
	
	// 构造函数
	public SearchKeywordAdapter(SearchRecomActivity activity)
	{
		keywords = new ArrayList<String>();
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}
	
	public void setKeywords(ArrayList<SearchInfo> keywordlist){
		// The list is refilled in place; a null argument leaves it empty, and the view is notified
		// in both cases.
		if(keywords != null)
			keywords.clear();
		else
			keywords = new ArrayList<String>();
		if(keywordlist != null){
			for (int i = 0; i < keywordlist.size(); i++) {
				SearchInfo searchInfo = keywordlist.get(i);
				keywords.add(searchInfo.getKeyword());
			}
			notifyDataSetChanged();
		}else{
			notifyDataSetChanged();
		}
	}

	// 适配器方法：对应listview个数
    public int getCount() {
    	return keywords != null?keywords.size():0;
    }
    
    // 适配器方法：对应listview项
    public Object getItem(int position)
    {
    	 if (keywords == null)
		 {
			 return null;
		 }
    	 if (position >= keywords.size() || position < 0)
		 {
			 return null;
		 }
    	 return keywords.get(position);
    }

    // 适配器方法：对应listview项id
    public long getItemId(int position) {
    	return position;
    }

    // 适配器方法：对应listview对象
    public View getView(int position, View convertView, ViewGroup parent) {
    	String item = (String)getItem(position);             
    	ViewHolder viewHolder = null;
		// Rows are reused through the ViewHolder tag; a recycled view without a tag is inflated
		// afresh.
		if (convertView == null || convertView.getTag() == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mb_keywordref_layout,null);
			viewHolder.keywordView = (TextView) convertView.findViewById(R.id.textview1);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.keywordView.setText(item);
    	return convertView;
    }
    
    class ViewHolder
	{
    	TextView keywordView;
	}
    
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		String item = (String)getItem(position);
		// The text is written in MODE_0 before the empty check, so even an empty pick replaces the
		// input.
		activity.setMyTextForInput(item, SearchRecomActivity.MODE_0);
		if(item.equals("")){
			ToastUtil.showShortToast(activity, R.string.searchbookview_1);
		}else{
			activity.searchKeyword(item);
			activity.getListviewKeyWord().setVisibility(View.GONE);
            activity.setFocusAtEnd();
		}
	}

}
