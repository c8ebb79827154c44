/*
 * Sets up the notes page on a ListPageLayout, titled by R.string.myReadNote, with a
 * NoteListAdapter that also handles item taps. refresh() fills it from BookDao.getNoteBooks() and
 * switches to the empty state when the result is null or empty.
 */
package com.norrobex.notes;

import android.util.AttributeSet;

import com.norrobex.BaseActivity;
import com.norrobex.data.BookDao;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.ItemInfo;
import com.norrobex.util.ScreenUtil;
import com.norrobex.view.ListPageLayout;

import java.util.List;

public class NoteListView extends ListPageLayout {
    NoteListAdapter adapter = null;

    public NoteListView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs, true);
        // 6.6 dp in pixels serves both as the gap between rows, via a transparent divider, and as
        // the list padding on all four sides.
        int padding = ScreenUtil.dipToPx(context, 6.6f);
        topView.setCenterTitleRes(R.string.myReadNote);
        topView.setActivity(context);
        adapter = new NoteListAdapter(getContext());
        listView.setSelector(R.color.nullcolor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setDivider(context.getResources().getDrawable(R.color.nullcolor));
        listView.setDividerHeight(padding);
        listView.setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.color.list_bg_color);
    }

    public void refresh() {
        List<ItemInfo> items = BookDao.getInstance().getNoteBooks();
        if (items == null || items.size() == 0) {
            showEmpty();
        } else {
            showList();
            adapter.setItems(items);
        }
    }
}
