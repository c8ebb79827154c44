/*
 * Holds a single token string, set once at construction, for a request reporting protocol type
 * 4479.
 */
package com.norrobex.protocol.messages;

import com.norrobex.protocol.response.ProtocolElement;

public class TokenRequest implements ProtocolElement
{
	private String token;

	public TokenRequest(String token)
	{
		this.token = token;
	}

	@Override
	public int getType()
	{
		return 4479;
	}
	
	public String getToken()
	{
		return this.token;
	}

}
