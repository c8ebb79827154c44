/*
 * Runnable that RecordPageLoader posts for responses that are not record lists: it calls
 * showContent, then hands the response to ProtocolActionHandler with the loader's host.
 */
package com.norrobex.rechargerecord;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.response.ProtocolElement;

class HandleDataRunnable implements Runnable {

    final RecordPageLoader loader;
    private final BaseRequest request;
    private final ProtocolElement response;

    HandleDataRunnable(RecordPageLoader loader, BaseRequest request, ProtocolElement response) {
        this.loader = loader;
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        loader.showContent();
        ProtocolActionHandler.dispatchResult(loader.host, request, response);
    }
}
