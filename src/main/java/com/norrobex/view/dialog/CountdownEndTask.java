/*
 * Ends the countdown on the UI thread: the send button gets back its edituserinfoactivity_8 label
 * and becomes clickable again.
 */
package com.norrobex.view.dialog;

import com.norrobex.overseas.R;

class CountdownEndTask implements Runnable {
    final BindPhoneDialog.CountdownTask owner;

    CountdownEndTask(BindPhoneDialog.CountdownTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.dialog.sendButton.setText(R.string.edituserinfoactivity_8);
        this.owner.dialog.sendButton.setClickable(true);
    }
}
