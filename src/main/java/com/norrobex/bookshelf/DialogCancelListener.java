/*
 * Passes the dialog's cancel event (back key or outside touch) to
 * ConfirmCheckDialog.onCancelClicked, but only when the owner's cancelCallbackEnabled flag is set.
 */
package com.norrobex.bookshelf;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
        final ConfirmCheckDialog owner;

        DialogCancelListener(ConfirmCheckDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (owner.cancelCallbackEnabled) {
                owner.onCancelClicked();
            }
        }
    }
