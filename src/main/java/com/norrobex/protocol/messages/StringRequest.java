/*
 * Carries one text string as a ProtocolElement of type 0; getText returns the string the
 * constructor received.
 */
package com.norrobex.protocol.messages;

import com.norrobex.protocol.response.ProtocolElement;

public class StringRequest implements ProtocolElement {
	private static final int TYPE = 0;
	
	private String text;
	
	public StringRequest(String text) {
		this.text = text;
	}
	
	@Override
	public int getType() {
		return TYPE;
	}

	public String getText() {
		return text;
	}
	
}
