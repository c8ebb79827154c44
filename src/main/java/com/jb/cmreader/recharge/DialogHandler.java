/*
 * Redraws the "no more prompt" checkbox of RechargeConfirmDialog from its checked flag whenever a
 * message arrives. The dialog toggles the flag and then sends an empty message here.
 */
package com.jb.cmreader.recharge;

import android.os.Handler;
import android.os.Message;

import com.norrobex.overseas.R;

class DialogHandler extends Handler {
    final RechargeConfirmDialog dialog;

    DialogHandler(RechargeConfirmDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message)
    {
        // The message contents are ignored; only the current checked value picks the selected or
        // unselected drawable.
        if (dialog.checked)
        {
            dialog.checkbox.setImageDrawable(dialog.activity.getResources().getDrawable(R.drawable.mb_book_import_filelist_selected));
            return;
        } else
        {
            dialog.checkbox.setImageDrawable(dialog.activity.getResources().getDrawable(R.drawable.mb_book_import_filetype_unselected_shape));
            return;
        }
    }
}
