/*
 * List page for one book's editable notes. The constructor creates a NoteEditableAdapter bound to
 * this layout, installs it on the inner list as its adapter, tap listener and long-press listener,
 * and then styles the list. applyTheme recolours the empty-state view and the divider and passes
 * the theme on to the adapter. loadNotes hands a search string, book id and mode straight to the
 * adapter.
 */
package com.norrobex.notes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norrobex.bookdir.BookDirView;
import com.norrobex.overseas.R;
import com.norrobex.view.ListPageLayout;
import com.app.theme.ThemeBackground;

import jb.activity.mbook.helper.ActivityHelper;

/**
 * 可编辑笔记列表
 */
public class NoteEditableListView extends ListPageLayout {
	//数据源
	NoteEditableAdapter adapter = null;	//笔记适配器

	public NoteEditableListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
		
		//数据适配器
		adapter = new NoteEditableAdapter(getContext(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnItemLongClickListener(adapter);
		//控件
		ActivityHelper.initListView(listView, 1, null);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(2);
		// Thirty pixels of side padding, not scaled for screen density.
		listView.setPadding(30, 0, 30, 0);
		listView.setSelector(android.R.color.transparent);
		Drawable divider = BookDirView.createDividerDrawable(getResources().getColor(android.R.color.transparent),
				getResources().getColor(R.color.booklist_v_color));
		listView.setDivider(divider);
		
	}
	
	//应用主题
	public void applyTheme(ThemeBackground theme) {
		if (theme != null) {
			//全局
			setBackgroundColor(0);
			
			notRecordView.setMessageColor(theme.iconColor);
			
			//列表
			Drawable divider = BookDirView.createDividerDrawable(getResources().getColor(android.R.color.transparent), theme.subtitleColor);
			listView.setDivider(divider);
			notRecordView.setIconResource(theme.paddingRight);
		}
		
		// Also reached with a null theme, which clears the adapter's theme.
		adapter.setTheme(theme);
	}

	/**
	 * 载入笔记
	 * @param searchStr
	 */
	public void loadNotes(String searchStr, int bookId, int mode) {
		adapter.loadNotesForBook(searchStr, bookId, mode);
	}
}
