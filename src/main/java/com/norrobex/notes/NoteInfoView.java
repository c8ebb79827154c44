/*
 * Header view that inflates its own layout and shows a book's name and note count.
 */
package com.norrobex.notes;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;

/**
 * <p>Title: NoteInfoView, 笔记列表头部</p>
 */
public class NoteInfoView extends LinearLayout {
	public NoteInfoView(Context context) {
		super(context);
		inflate(getContext(), R.layout.mb_book_note_info_layout, this);
	}
	
	public void setInfo(BookRecord book, int noteCount) {
		// A null book leaves the previous name in place while the count is still written; for
		// example, a count of 3 shows as the text 3.
		if (book != null) {
			TextView nameView = (TextView) findViewById(R.id.note_bookname);
			nameView.setText(book.name);
		}
		TextView countView = (TextView) findViewById(R.id.note_count);
		countView.setText(String.valueOf(noteCount));
	}
}
