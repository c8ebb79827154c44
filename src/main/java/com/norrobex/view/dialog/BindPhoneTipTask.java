/*
 * Parses the tip lookup reply as JSON and, if its value field is non-empty, shows it in tipView.
 * Text that is not JSON, or has no value field, throws JSONException, which is caught and printed,
 * leaving tipView as laid out.
 */
package com.norrobex.view.dialog;

import android.view.View;
import com.norrobex.protocol.response.TextNode;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneTipTask implements Runnable {
    final BindPhoneDialog owner;
    private final TextNode response;

    BindPhoneTipTask(BindPhoneDialog owner, TextNode response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            String content = new JSONObject(this.response.getText()).getString("value");
            if (content != null && !"".equals(content)) {
                this.owner.tipView.setVisibility(View.VISIBLE);
                this.owner.tipView.setText(content);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
