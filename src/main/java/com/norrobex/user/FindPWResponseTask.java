package com.norrobex.user;

import com.norrobex.overseas.R;
import com.norrobex.protocol.messages.ApiResult;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.DateUtil;

class FindPWResponseTask implements Runnable {
    final FindPwPhoneView owner;
    private final ProtocolElement response;

    FindPWResponseTask(FindPwPhoneView findpwview, ProtocolElement protocolelement) {
        owner = findpwview;
        response = protocolelement;
    }

    @SuppressWarnings("deprecation")
    public void run() {
        // Assumes the response is an ApiResult; any other type throws ClassCastException.
        String s = ((ApiResult) response).getBody();
        // Success means "200" appears anywhere in the body; otherwise the body is treated as an
        // error message.
        if (-1 == s.indexOf("200")) {
            int i = s.lastIndexOf(':');
            if (i != -1) {
                // Keeps the text after the last colon, dropping the final character. For example
                // {"m":"ab"} gives "ab" with its quotes, which then become spaces: " ab ". With no
                // colon, the whole body is decoded.
                s = s.substring(i + 1, s.length() - 1);
                s = s.replace('"', ' ');
            }
            s = DateUtil.decode(s.toCharArray(), 0, s.length());
            owner.activity.showTipDialog(-2097, null, s, owner.activity.getString(R.string.tip_title), owner.activity.getString(R.string.sure), owner.activity.getString(R.string.cancel), "", "");
        } else {
            String s1 = owner.phoneEdit.getText().toString().trim();
            // Reads the number again from the edit field, not the one the request was sent with.
            owner.activity.toPWCodeView(s1);
        }
    }
}
