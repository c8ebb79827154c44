/*
 * Runs once per timer tick on the UI thread. It labels the send button with the
 * edituserinfoactivity_6 string, the count and the edituserinfoactivity_7 string, then decrements;
 * e.g. 60 is shown and 59 stored. The button is kept unclickable.
 */
package com.norrobex.view.dialog;

import android.app.Activity;

import com.norrobex.overseas.R;

class CountdownTickTask implements Runnable {
    final BindPhoneDialog.CountdownTask owner;

    CountdownTickTask(BindPhoneDialog.CountdownTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StringBuilder append = new StringBuilder(String.valueOf(this.owner.dialog.activity.getString(R.string.edituserinfoactivity_6))).append(this.owner.dialog.countdown);
        Activity activity = this.owner.dialog.activity;
        this.owner.dialog.sendButton.setText(append.append(activity.getString(R.string.edituserinfoactivity_7)).toString());
        BindPhoneDialog bindPhoneDialog = this.owner.dialog;
        bindPhoneDialog.countdown--;
        this.owner.dialog.sendButton.setClickable(false);
    }
}
