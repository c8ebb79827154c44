/*
 * Wraps a raw response body and marks success when the text "200" appears anywhere in it. It
 * extracts the value after the last colon as a message.
 */
package com.norrobex.protocol.messages;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.DateUtil;

public class ApiResult implements ProtocolElement {
    private String body;
    
    public Boolean success;

    public ApiResult(String body) {
        this.body = body;
        success = (-1 != body.indexOf("200"));
    }

    @Override
    public int getType() {
        return 80002;
    }

    public String getBody() {
        return body;
    }

    /**
     * Example: for body {"code":200,"msg":"ok"} the last ':' precedes "ok"}, and dropping the
     * final character gives "ok" in quotes. The quotes become spaces (" ok ") before
     * DateUtil.decode runs over the whole string. With no colon, the empty string is decoded.
     */
    public String extractMessage() {
        String message = "";
        int index = body.lastIndexOf(':');
        if (index != -1) {
            message = body.substring(index + 1, body.length() - 1);
            message = message.replace('"', ' ');
        }
        return DateUtil.decode(message.toCharArray(), 0, message.length());
    }
}
