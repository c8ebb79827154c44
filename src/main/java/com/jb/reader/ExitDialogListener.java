/*
 * Handles the two buttons of an update dialog. Confirming starts installing the latest plugin with
 * the owner's context. Cancelling dismisses the dialog if it is still shown and then finishes the
 * owner's activity.
 */
package com.jb.reader;

import com.norrobex.update.PluginUpdater;
import com.norrobex.update.UpdateDialog;

class ExitDialogListener implements UpdateDialog.UpdateDialogCallback {

    final ChapterPageController owner;
    private final UpdateDialog updateDialog;

    ExitDialogListener(ChapterPageController owner, UpdateDialog updateDialog) {
        this.owner = owner;
        this.updateDialog = updateDialog;
    }

    @Override
    public void onConfirm() {
        PluginUpdater updater = new PluginUpdater();
        updater.installLatestPlugin(owner.getContext());
    }

    @Override
    public void onCancel() {
        if (this.updateDialog.isShowing()) {
            this.updateDialog.cancel();
        }
        owner.activity.finish();
    }
}
