/*
 * Restores the wrapper owner's send button when the countdown ends: the resend text, clickability,
 * and the selected background that CountdownTickTask applies at zero.
 */
package com.norrobex.user;

import com.norrobex.overseas.R;

class ResetButtonTask implements Runnable {
    final FindPwView.CountdownTask wrapper;

    ResetButtonTask(FindPwView.CountdownTask wrapper) {
        this.wrapper = wrapper;
    }

    public void run() {
        wrapper.owner.sendButton.setText(R.string.edituserinfoactivity_8);
        wrapper.owner.sendButton.setClickable(true);
        wrapper.owner.sendButton.setBackgroundDrawable(wrapper.owner.selectedDrawable);
    }
}
