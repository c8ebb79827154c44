package com.norrobex.notes;

/**
 * Reloads the menu's note list once the edit dialog reports a change.
 */
class NoteEditCallback2 implements NoteEditDialog.NoteEditCallbackListener {
    final NoteMenuDialog dialog;

    NoteEditCallback2(NoteMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        if (dialog.refreshListener != null) {
            dialog.refreshListener.loadNotes(dialog.note.getBookId());
        }
    }
}
