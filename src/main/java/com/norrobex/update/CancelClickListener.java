/*
 * Cancel button handler. If no callback was set, it first creates the default one, whose onCancel
 * does nothing, so a callback is always there to call.
 */
package com.norrobex.update;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final UpdateDialog dialog;

    CancelClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener == null) {
            dialog.createDefaultListener();
        }
        dialog.listener.onCancel();
    }
}
