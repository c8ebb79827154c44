/*
 * Network listener that reads a text response as JSON. When its code is 1, it sends the Handler a
 * Message with what 1 and the msg string. Other codes, empty or non-JSON text, a null handler, and
 * the finish, error and no-network callbacks send nothing.
 */
package com.norrobex.user;

import android.os.Handler;
import android.os.Message;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseMessageHandler implements DataListener {
    private final Handler handler;

    ResponseMessageHandler(Handler handler) {
        this.handler = handler;
    }

    @Override // com.norrobex.net.DataListener
    public void handleData(BaseRequest request, ProtocolElement response) {
        if (response != null) {
            // The response is assumed to be a TextNode.
            TextNode node = (TextNode) response;
            if (node != null && node.getText() != null && !node.getText().equals("")) {
                try {
                    JSONObject json = new JSONObject(node.getText());
                    // The code is parsed before the handler check, so malformed JSON is logged
                    // even when there is no handler.
                    int code = json.getInt("code");
                    if (handler == null) {
                        return;
                    }
                    if (code == 1) {
                        Message message = new Message();
                        message.what = 1;
                        // For {"code":1,"msg":"ok"}, the message carries what 1 and obj "ok". A
                        // missing msg throws, which is logged, and nothing is sent.
                        message.obj = json.getString("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override // com.norrobex.net.DataListener
    public void finish(BaseRequest request) {
    }

    @Override // com.norrobex.net.DataListener
    public void notNetConnection(BaseRequest request) {
    }

    @Override // com.norrobex.net.DataListener
    public void error(BaseRequest request) {
    }

    @Override // com.norrobex.net.DataListener
    public boolean isRecycle() {
        return false;
    }
}
