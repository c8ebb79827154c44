/*
 * Interprets the SMS request's reply on the UI thread. A failure body has its message cut out and
 * shown in a tip dialog, and success calls toPWCodeView with the trimmed phone.
 */
package com.norrobex.user;

import com.norrobex.overseas.R;
import com.norrobex.protocol.messages.ApiResult;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.DateUtil;

class FindPWResponseTask implements Runnable {
    final FindPwPhoneView owner;
    private final ProtocolElement response;

    FindPWResponseTask(FindPwPhoneView owner, ProtocolElement response) {
        this.owner = owner;
        this.response = response;
    }

    @SuppressWarnings("deprecation")
    public void run() {
        String body = ((ApiResult) response).getBody();
        // Any occurrence of "200" anywhere in the body counts as success.
        if (-1 == body.indexOf("200")) {
            int colon = body.lastIndexOf(':');
            if (colon != -1) {
                // Keeps the text after the last colon, minus the final character:
                // {"code":1,"msg":"bad"} gives "bad", and the quotes then become spaces, giving "
                // bad ".
                body = body.substring(colon + 1, body.length() - 1);
                body = body.replace('"', ' ');
            }
            body = DateUtil.decode(body.toCharArray(), 0, body.length());
            owner.activity.showTipDialog(-2097, null, body, owner.activity.getString(R.string.tip_title), owner.activity.getString(R.string.sure), owner.activity.getString(R.string.cancel), "", "");
        } else {
            String phone = owner.phoneEdit.getText().toString().trim();
            owner.activity.toPWCodeView(phone);
        }
    }
}
