/*
 * Reloads the menu's adapter list for the edited note's book when the edit dialog reports a
 * change, if an adapter is set.
 */
package com.norrobex.notes;

class NoteMenuEditCallback implements NoteEditDialog.NoteEditCallbackListener {
    final NoteMenuDialog dialog;

    NoteMenuEditCallback(NoteMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        if (dialog.refreshListener != null) {
            dialog.refreshListener.loadNotes(dialog.note.getBookId());
        }
    }
}
