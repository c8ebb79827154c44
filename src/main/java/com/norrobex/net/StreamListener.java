/*
 * Receives the unparsed response stream when the request's parse mode is NOTPARSER.
 */
package com.norrobex.net;

public interface StreamListener extends RequestListener {

    public void onStreamReceived(BaseRequest request, ResponseStream stream);

}
