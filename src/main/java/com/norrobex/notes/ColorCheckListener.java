/*
 * Handles a color pick in the note popup's radio group. The checked button sets the static
 * selectedColor shared with NoteActionView, that color is written onto every note of the popup and
 * saved through NoteCache, the action listener gets code 1, and the popup is dismissed.
 */
package com.norrobex.notes;

import android.widget.RadioGroup;

import com.norrobex.protocol.data.NoteInfo;

class ColorCheckListener implements RadioGroup.OnCheckedChangeListener {
    final NoteActionView actionView;

    ColorCheckListener(NoteActionView actionView) {
        this.actionView = actionView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == actionView.colorButton2.getId()) {
            NoteActionView.selectedColor = 202;
        } else if (checkedId == actionView.colorButton3.getId()) {
            NoteActionView.selectedColor = 203;
        } else if (checkedId == actionView.colorButton4.getId()) {
            NoteActionView.selectedColor = 204;
        } else {
            // Button 1, or any id not matched above, falls back to 201.
            NoteActionView.selectedColor = 201;
        }
        for (NoteInfo noteInfo : actionView.notes) {
            noteInfo.setColorType(NoteActionView.selectedColor);
            NoteCache.saveNote(noteInfo);
        }
        if (actionView.listener != null) {
            actionView.listener.onAction(1);
        }
        actionView.popup.dismiss();
    }
}
