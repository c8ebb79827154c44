/*
 * Receives the parsed protocol element from BaseRequest.dispatchData, without the cache flag.
 */
package com.norrobex.net;

import com.norrobex.protocol.response.ProtocolElement;

public interface DataListener extends RequestListener {
    public void handleData(BaseRequest request, ProtocolElement protocolObj);

}
