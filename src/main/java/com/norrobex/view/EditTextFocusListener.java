/*
 * On focus, fills an empty EditText with its hint and selects all of its text, so the hint acts as
 * a default value that typing replaces.
 */
package com.norrobex.view;

import android.view.View;
import android.widget.EditText;

class EditTextFocusListener implements android.view.View.OnFocusChangeListener{

	EditTextFocusListener(ServerPageView voteView, EditText editText) {
		this.voteView = voteView;
		this.editText = editText;
	}

	 
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (editText.getText().length() == 0) editText.setText(editText.getHint());
			editText.selectAll();
		}
	}

	final ServerPageView voteView;
	private final EditText editText;
	
}
