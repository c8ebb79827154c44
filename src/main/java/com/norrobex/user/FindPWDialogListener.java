package com.norrobex.user;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norrobex.net.ProtocolRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.view.dialog.DialogActionListener;

/**
 * Confirmation dialog for sending the recovery SMS to a number that differs from the logged-in
 * phone.
 */
class FindPWDialogListener implements DialogActionListener {
    final FindPwPhoneView owner;
    private final String phone;

    FindPWDialogListener(FindPwPhoneView findpwview, String s) {
        owner = findpwview;
        phone = s;
    }

    @SuppressWarnings("deprecation")
    public Object getData(String s) {
        return null;
    }

    public void onCancel(DialogInterface dialoginterface) {
    }

    @SuppressWarnings("deprecation")
    public void onClick(DialogInterface dialoginterface, int i, int j, String s) {
        switch (j) {
            default:
                break;

            case 1:
                dialoginterface.dismiss();
                // Same request as the direct path in FindPwPhoneView.onClick. The dialog is dismissed
                // before sending.
                ProtocolRequest protocolrequest = owner.buildSmsRequest(phone, 5, "find");
                RequestManager.getInstance().execute(protocolrequest);
                // The finish callback hides this again.
                owner.loadingView.setVisibility(0);
                break;

            case 2:
                dialoginterface.cancel();
                break;
        }
    }

    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        return false;
    }
}
