/*
 * Edit-button handler that opens, through the adapter, the edit dialog for the note at the row
 * position captured at bind time.
 */
package com.norrobex.notes;

import android.view.View;

//编辑
class EditClickListener implements View.OnClickListener {
	final NotesAdapter adapter;
	private final int position;
	EditClickListener(NotesAdapter adap, int pos) {
		super();
		adapter = adap;
		position = pos;
	}
	
	@Override
	public void onClick(View view) {
		adapter.editNote(position);
	}
}
