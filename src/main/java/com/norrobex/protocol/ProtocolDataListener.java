/*
 * Adapts a ProtocolListener to the DataListener interface: each element passed to handleData goes
 * to the listener's onResponse, while error, no-connection and finish events are dropped and
 * isRecycle always reports false.
 */
package com.norrobex.protocol;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;

class ProtocolDataListener implements DataListener {

    private final ProtocolListener callback;

    ProtocolDataListener(ProtocolListener cb) {
        this.callback = cb;
    }

    @Override
    public void handleData(BaseRequest req, ProtocolElement response) {
        callback.onResponse(response);
    }

    @Override
    public void error(BaseRequest req) {}

    @Override
    public void notNetConnection(BaseRequest req) {}

    @Override
    public boolean isRecycle() { return false; }

    @Override
    public void finish(BaseRequest req) {}
}
