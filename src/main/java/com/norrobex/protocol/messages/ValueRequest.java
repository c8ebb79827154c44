/*
 * Holds one int value, fixed at construction, for a request reporting protocol type 4478.
 */
package com.norrobex.protocol.messages;

import com.norrobex.protocol.response.ProtocolElement;

public class ValueRequest implements ProtocolElement
{
	private int value;

	public ValueRequest(int value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return 4478;
	}

	public int getValue()
	{
		return value;
	}

}
