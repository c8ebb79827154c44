package com.norrobex.introduction;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the reply page's send button enabled only while the input holds text.
 */
class CommentInputWatcher implements TextWatcher {
	final CommentReplyActivity owner;

	CommentInputWatcher(CommentReplyActivity owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.sendButton.setEnabled(s.length() > 0);
	}

	public void afterTextChanged(Editable s) {
	}
}
