/*
 * Dialog listener that reloads the owning BookNoteActivity's note list whenever the edit dialog is
 * dismissed.
 */
package com.norrobex.notes;

//编辑框关闭后刷新
class NoteEditCallback implements NoteEditDialog.NoteEditCallbackListener {
	final NotesAdapter adapter;
	NoteEditCallback (NotesAdapter adap) {
		adapter = adap;
	}
	@Override
	public void onChanged() {
		adapter.activity.reloadData();
	}
	
}
