/*
 * Wraps a plain string as a protocol element whose type code is 0, unlike the 1000x codes of the
 * layout elements.
 */
package com.norrobex.protocol.response;

/**
 * 文本类元素
 */
public class TextNode implements ProtocolElement {
    private String text = null;
    public TextNode(String text) {
        this.text = text;
    }

    public int getType() {
        return 0;
    }

    public String getText() {
        return text;
    }
}
