/*
 * Carries an id with a name and a value as a ProtocolElement of type 11; the three-argument
 * constructor fills them through the setters.
 */
package com.norrobex.protocol.messages;

import com.norrobex.protocol.response.ProtocolElement;

public class TaggedRequest implements ProtocolElement {
	private static final int TYPE = 11;
	
	private int id;
	private String name;
	private String value;
	
	/**
	 * Leaves id at 0, and name and value null, until the setters run.
	 */
	public TaggedRequest() {}
	
	public TaggedRequest(int id, String name, String value) {
		setId(id);
		setName(name);
		setValue(value);
	}

	@Override
	public int getType() {
		return TYPE;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}

}
