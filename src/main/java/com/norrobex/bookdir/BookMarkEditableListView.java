/*
 * Shows a book's bookmarks on top of ListPageLayout. The constructor attaches one BookmarkAdapter
 * as both the list's adapter and its item-click listener, then styles the list. The operation
 * bar's three buttons route to the adapter's select-all, clear and delete actions. Edit mode is
 * judged by whether that bar is visible.
 */
package com.norrobex.bookdir;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.view.ListPageLayout;
import com.app.theme.ThemeBackground;

import jb.activity.mbook.helper.ActivityHelper;

/**
 *书签列表
 */
public class BookMarkEditableListView extends ListPageLayout {

    BookmarkAdapter adapter = null;

    public BookMarkEditableListView(Context context,AttributeSet attr) {
        super(context,attr,false);

        adapter = new BookmarkAdapter(getContext(),this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        ActivityHelper.initListView(listView, 1,null);

        //设置listview几个参数
        listView.setCacheColorHint(0);
        listView.setDividerHeight(2);
        listView.setPadding(30,0,30,0);

        // The divider fades from transparent to the list color; applyTheme swaps the end color for
        // the theme's subtitle color.
        listView.setDivider(BookDirView.createDividerDrawable(getResources().getColor(android.R.color.transparent),getResources().getColor(R.color.booklist_v_color)));
        listView.setSelector(android.R.color.transparent);
    }

    public void applyTheme(ThemeBackground style){
        if(style != null){
            // Drops this view's own background so the themed one behind it shows.
            setBackgroundColor(0);
            notRecordView.setMessageColor(style.iconColor);
            notRecordView.setIconResource(style.paddingRight);
            listView.setDivider(BookDirView.createDividerDrawable(getResources().getColor(android.R.color.transparent),style.subtitleColor));
        }
        // Called outside the null check, so the adapter also receives a null style.
        adapter.setTheme(style);
    }

    public void addChapter(String bookfile,String bookid,int chapter){
        adapter.loadBookmarks(bookfile,bookid,chapter);
    }
    
    /**
     * 是否处于编辑中
     */
    public boolean exitEditMode(){
        // Leaving edit mode clears the selection, hides the bar and redraws the rows; returns
        // false when the bar was already hidden.
        if(operationBar.getVisibility() == View.VISIBLE){
            adapter.clearSelection();
            setOperationVisible(false);
            adapter.notifyDataSetChanged();
            return true;
        }else
            return false;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.groupone){
            adapter.selectAll();
        }else if(id == R.id.grouptwo){
            adapter.clearSelection();
        }else if(id == R.id.groupthree){
            adapter.deleteSelected();
        }
    }

}
