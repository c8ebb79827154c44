/*
 * Holds a function id and a text value in memory and reports a fixed type code through
 * ProtocolElement; only the text is exposed.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

public class FunTextRequest implements ProtocolElement {
    private int funId;
    private String text;

    // the first argument is not stored
    public FunTextRequest(int textType, int funId, String text) {
        this.funId = funId;
        this.text = text;
    }

    @Override
    public int getType() {
        return 20023;
    }

    public String getText() {
        return text;
    }
}
