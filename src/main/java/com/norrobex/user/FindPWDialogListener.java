/*
 * Handles the buttons of the confirmation dialog that FindPwPhoneView shows when the typed number
 * differs from AppConfig.userPhone. The listener keeps the number it was built with and, on
 * confirm, sends the same SMS request the view sends directly.
 */
package com.norrobex.user;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.net.ProtocolRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.view.dialog.DialogActionListener;

class FindPWDialogListener implements DialogActionListener {
    final FindPwPhoneView owner;
    private final String phone;

    FindPWDialogListener(FindPwPhoneView owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @SuppressWarnings("deprecation")
    public Object getData(String type) {
        return null;
    }

    public void onCancel(DialogInterface dialog) {
    }

    @SuppressWarnings("deprecation")
    public void onClick(DialogInterface dialog, int dialogType, int id, String data) {
        // Only ids 1 and 2 act; any other id is ignored.
        switch (id) {
            default:
                break;

            case 1:
                dialog.dismiss();
                // Same request as the direct path in FindPwPhoneView.onClick. The dialog is dismissed
                // before sending.
                ProtocolRequest request = owner.buildSmsRequest(phone, 5, "find");
                RequestManager.getInstance().execute(request);
                owner.loadingView.setVisibility(View.VISIBLE);
                break;

            // Id 2 cancels the dialog without sending anything.
            case 2:
                dialog.cancel();
                break;
        }
    }

    /**
     * Returning false leaves key events unconsumed by this listener.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
