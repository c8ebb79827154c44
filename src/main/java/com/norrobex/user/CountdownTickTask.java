/*
 * Advances the send-button countdown of the wrapper's owner by one step: shows the remaining count
 * between two strings, lowers the shared counter and keeps the button unclickable.
 */
package com.norrobex.user;

import com.norrobex.overseas.R;

class CountdownTickTask implements Runnable {
    final FindPwView.CountdownTask wrapper;

    CountdownTickTask(FindPwView.CountdownTask wrapper) {
        this.wrapper = wrapper;
    }

    public void run() {
        wrapper.owner.sendButton.setText((new StringBuilder(String.valueOf(wrapper.owner.activity.getString(R.string.edituserinfoactivity_6)))).append(wrapper.owner.countdown).append(wrapper.owner.activity.getString(R.string.edituserinfoactivity_7)).toString());
        wrapper.owner.countdown = wrapper.owner.countdown - 1;
        wrapper.owner.sendButton.setClickable(false);
        // The check comes after the decrement, so a count of 1 is shown as 1, becomes 0, and the
        // background is swapped.
        if (wrapper.owner.countdown <= 0)
            wrapper.owner.sendButton.setBackgroundDrawable(wrapper.owner.selectedDrawable);
    }
}
