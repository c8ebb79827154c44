/*
 * OK button handler. If no callback was set, it creates the default one, so confirming runs the
 * plugin installer.
 */
package com.norrobex.update;

import android.view.View;

class OkClickListener implements View.OnClickListener {

    final UpdateDialog dialog;

    OkClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener == null) {
            dialog.createDefaultListener();
        }
        dialog.listener.onConfirm();
    }
}
