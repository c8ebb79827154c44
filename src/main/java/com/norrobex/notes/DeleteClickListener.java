/*
 * Delete-button handler that deletes, through the adapter, the note at the row position captured
 * at bind time.
 */
package com.norrobex.notes;

import android.view.View;

//删除
class DeleteClickListener implements View.OnClickListener {
	final NotesAdapter adapter;
	private final int position;
	DeleteClickListener(NotesAdapter adap, int pos) {
		super();
		adapter = adap;
		position = pos;
	}
	
	@Override
	public void onClick(View view) {
		adapter.deleteNote(position);
	}
}
