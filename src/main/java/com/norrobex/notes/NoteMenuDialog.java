/*
 * Shows a menu for one note in the notes list: delete this note, edit it, or delete all notes of
 * its book. Each action goes through NoteCache or BookDao, reloads the adapter's list for the
 * note's book and, for deletions, sends the broadcast_read_data_chg broadcast. Without a note only
 * the two delete labels are shown and no action runs.
 */
package com.norrobex.notes;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrobex.data.BookDao;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.stat.StatReporter;
import com.norrobex.view.dialog.BookshelfMenu;

import java.util.ArrayList;

public class NoteMenuDialog extends BookshelfMenu {

	private Context context2;
	public NoteInfo note;
	NoteEditableAdapter refreshListener;

	public NoteMenuDialog(Context context, NoteInfo note, NoteEditableAdapter refreshListener) {
		super(context);
		this.context2 = context;
		this.note = note;
		this.refreshListener = refreshListener;
		if (note != null) {
			labelIds = new int[] { R.string.menu_delone, R.string.menu_editone, R.string.menu_delall };
			iconIds = new int[] { R.drawable.mb_menu_delone, R.drawable.mb_menu_editone, R.drawable.mb_menu_delall };
		} else {
			labelIds = new int[] { R.string.menu_delone, R.string.menu_delall };
			iconIds = new int[] { R.drawable.mb_menu_delone, R.drawable.mb_menu_delall };
		}
	}

	@Override
	protected View createContentView() {
		View v = super.createContentView();
		rootView.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// A click on the root view itself closes the menu without an action.
		if (rootView == v) {
			dismiss();
		} else {
			if (v.getTag() != null && (v.getTag() instanceof Integer)) {
				int id = (Integer) v.getTag();
				// The tag is read as an int id: 0 deletes one note, 1 edits, 2 deletes the book's
				// notes; any int id dismisses afterwards.
				if (id == 0) {
					if (note != null) {
						StatReporter.countEvent("note_delete_one");
						NoteCache.deleteNote(note);
						refreshListener.loadNotes(note.getBookId());
						context2.sendBroadcast(new Intent("broadcast_read_data_chg"));
					}
				} else if (id == 1) {
					if (note != null) {
						StatReporter.countEvent("note_edit_one");
						NoteEditDialog dlg = new NoteEditDialog(context2);
						dlg.notes = new ArrayList<NoteInfo>();
						dlg.notes.add(note);
						dlg.mode = 1;
						dlg.setListener(new NoteMenuEditCallback(this));
						dlg.show();
					}
				} else if (id == 2) {
					if (note != null) {
						StatReporter.countEvent("note_delete_all");
						BookDao.getInstance().deleteBookNotes(note.getBookId());
						refreshListener.loadNotes(note.getBookId());
						// The reader's chapter cache is dropped so it reloads instead of showing
						// deleted notes.
						NoteCache.clear();
						context2.sendBroadcast(new Intent("broadcast_read_data_chg"));
					}
				}
				dismiss();
			}
		}
	}

}
