package com.norrobex.introduction;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the delete button of the short-comment input only while it holds text.
 */
class CommentTextWatcher implements TextWatcher {
	final BookCommentView owner;

	CommentTextWatcher(BookCommentView owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			owner.deleteButton.setVisibility(View.VISIBLE);
		} else {
			owner.deleteButton.setVisibility(View.GONE);
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
