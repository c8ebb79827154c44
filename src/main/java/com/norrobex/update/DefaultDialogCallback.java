/*
 * The fallback callback for UpdateDialog. Confirm runs the plugin installer with the dialog's
 * context, and cancel does nothing.
 */
package com.norrobex.update;

class DefaultDialogCallback implements UpdateDialog.UpdateDialogCallback {

    final UpdateDialog dialog;

    DefaultDialogCallback(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        new PluginUpdater().installLatestPlugin(dialog.getContext());
    }

    @Override
    public void onCancel() {
    }
}
