/*
 * Builds a full-screen menu dialog from parallel label and icon arrays. createContentView, called
 * by ContentDialog in onCreate, inflates one weighted item per label and tags each item with its
 * index. onClick maps the index to recent reading, read settings, help or exit, counts a
 * StatReporter event and closes the menu. A tap on the bare root view, or the menu key, also
 * closes it. Because the views are built later, subclasses can replace the arrays in their
 * constructor.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.PageNavigator;
import com.norrobex.help.HelpActivity;
import com.norrobex.overseas.R;
import com.norrobex.recentlyread.BookRecentlyReadActivity;
import com.norrobex.setting.ReadSettingActivity;
import com.norrobex.stat.StatReporter;

/**
 * 书架按钮弹出的菜单
 */
public class BookshelfMenu extends ContentDialog implements View.OnClickListener
{
	/**
	 * Only labelIds.length items are built, so with these two labels only positions 0 and 1
	 * appear; iconIds must be at least as long as labelIds.
	 */
	protected int[] labelIds = new int[]{R.string.lastRead,R.string.read_setting};
	protected int[] iconIds = new int[]{R.drawable.mb_menu_lastread,R.drawable.mb_menu_setting,R.drawable.mb_menu_help,R.drawable.mb_menu_exit};
	protected LayoutInflater inflater = null;
	/** 菜单项目父容器 */
	protected LinearLayout menuLayout = null;
	/** 菜单的根View */
	protected View rootView = null;
	protected Context context = null;
	
	public BookshelfMenu(Context context)
	{
		super(context);
		this.inflater = this.getLayoutInflater();
		this.context = context;
	}
	
	@Override
	protected View createContentView()
	{
		View layout = inflater.inflate(R.layout.mb_bookshelf_menu, null);
		// The root listens too, so a tap on the area around the items reaches onClick without a
		// tag and closes the menu.
		layout.setOnClickListener(this);
		this.menuLayout = (LinearLayout)layout.findViewById(R.id.lyMenu);
		buildMenuItems();
		this.rootView = layout;
		return layout;
	}
	/**
	 * 构建菜单项
	 */
	protected void buildMenuItems()
	{
		for(int i = 0 ;i < labelIds.length ;i++)
		{
			View item = inflater.inflate(R.layout.mb_book_menu_item, null);
			ImageView imageView = (ImageView)item.findViewById(R.id.image);
			TextView textView = (TextView)item.findViewById(R.id.text);
			imageView.setImageResource(iconIds[i]);
			textView.setText(labelIds[i]);
			// Width 0 with weight 1 gives each item an equal share of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT,1f);
			menuLayout.addView(item, params);
			item.setOnClickListener(this);
			// onClick dispatches on this index tag.
			item.setTag(Integer.valueOf(i));
		}
	}
	@Override
	public void onClick(View v) 
	{
		if(v.getTag() != null && v.getTag() instanceof Integer)
		{
			int position = ((Integer)v.getTag()).intValue();
			if(position == 0)
			{
				Intent intent = new Intent(getContext(), BookRecentlyReadActivity.class);
				getContext().startActivity(intent);
				StatReporter.countEvent("bc_recent_read");
			} else if(position == 1) {
				Intent intent = new Intent(getContext(), ReadSettingActivity.class);
				getContext().startActivity(intent);
				StatReporter.countEvent("bc_setting");
			} else if (position == 2){
				Intent intent = new Intent(getContext(), HelpActivity.class);
				getContext().startActivity(intent);
				StatReporter.countEvent("bc_help");
			} else if (position ==3){
				// Exit shows its prompt only when the context is a PageNavigator; the event is
				// counted either way.
				if(context instanceof PageNavigator){
					((PageNavigator) context).showExitTipDialog();
				}
				StatReporter.countEvent("bc_quit");
			}
			// Every tagged item closes the menu after its action.
			dismiss();
		} else if(this.rootView == v){//点击了根View
			dismiss();
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		// The menu key closes an open menu; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			dismiss();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
