/*
 * Supplies a ViewPager with pages from a fixed list of views. Each page's key is the view itself,
 * so isViewFromObject is an identity check. Both the View and ViewGroup overloads of PagerAdapter
 * are handled the same way.
 */
package com.norrobex.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListAdapter extends PagerAdapter{
	//界面列表
	private List<View> views;
		
	public  ViewListAdapter(List<View> views){
		this.views = views;
	}
		
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
		
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		// A null list shows as an empty pager instead of failing.
		if(views == null)return 0;
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position){
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position){
		// The view is added to the container and returned as the page key.
		container.addView(views.get(position), 0);
		return views.get(position);
	}
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
