/*
 * Keeps the comment panel's send and cancel buttons in step with the input. Any text enables send.
 * In reply mode, an empty input puts the cancel button in send's place, and typing swaps them
 * back.
 */
package com.norrobex.introduction;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputWatcher implements TextWatcher {
    final CommentPanel owner;

    InputWatcher(CommentPanel owner) {
        this.owner = owner;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            this.owner.sendButton.setEnabled(true);
            // isShown avoids redoing the swap on every keystroke once send is already visible.
            if (this.owner.replyMode && this.owner.cancelButton.isShown()) {
                this.owner.cancelButton.setVisibility(View.GONE);
                this.owner.sendButton.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // An empty input can never be sent. Outside reply mode the disabled send button simply
        // stays in place.
        this.owner.sendButton.setEnabled(false);
        if (this.owner.replyMode && !this.owner.cancelButton.isShown()) {
            this.owner.cancelButton.setVisibility(View.VISIBLE);
            this.owner.sendButton.setVisibility(View.GONE);
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
