/*
 * Root of all protocol elements, each reporting a numeric type code.
 */
package com.norrobex.protocol.response;

/**
 * 协议类数据
 */
public interface ProtocolElement {
    public int getType();
}
