/*
 * Replaces the bookshelf items with a single edit item. The arrays are set after super() but
 * before onCreate builds the views, so only the edit item appears.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.recentlyread.RecentlyReadEditableListView;

/**
 * 最近阅读的菜单显示
 */
public class RecentlyReadMenu extends BookshelfMenu
{
	/** 最近阅读的列表视图*/
	private RecentlyReadEditableListView listView = null;
	/**
	 * 构造菜单
	 * @param context
	 * @param listView 列表对象
	 */
	public RecentlyReadMenu(Context context,RecentlyReadEditableListView listView) {
		super(context);
		this.listView = listView;
		labelIds = new int[]{R.string.menu_edit};
		iconIds = new int[]{R.drawable.mb_menu_edit};
	}
	
	@Override
	protected View createContentView() 
	{
		View view = super.createContentView();
		// With the root listener removed, taps around the item no longer reach onClick and cannot
		// start editing.
		rootView.setOnClickListener(null);
		return view;
	}

	
	@Override
	public void onClick(View v) 
	{
		// Ignores which view was clicked; any click that arrives starts editing.
		listView.startEditing();
		this.dismiss();
	}
}
