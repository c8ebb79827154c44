/*
 * Listens only to the bind request sent by OK. An ApiResult reply is handed to
 * BindPhoneSuccessTask on the UI thread, and other replies are ignored. Errors and a missing
 * connection both post BindPhoneErrorTask, and finish does nothing.
 */
package com.norrobex.view.dialog;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.messages.ApiResult;
import com.norrobex.protocol.response.ProtocolElement;

class BindPhoneSmsCallback implements DataListener {
    final BindPhoneDialog owner;

    BindPhoneSmsCallback(BindPhoneDialog owner) {
        this.owner = owner;
    }

    @Override
    public void error(BaseRequest request) {
        this.owner.activity.runOnUiThread(new BindPhoneErrorTask(this));
    }

    @Override
    public void finish(BaseRequest request) {
    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement p) {
        if (p != null && (p instanceof ApiResult)) {
            final ApiResult result = (ApiResult) p;
            this.owner.activity.runOnUiThread(new BindPhoneSuccessTask(this, result));
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        error(request);
    }
}
