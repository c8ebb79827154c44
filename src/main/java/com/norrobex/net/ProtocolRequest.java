/*
 * Request whose URL is fixed at construction: buildUrl returns the given URL as is, and the parse
 * mode comes from the protocol type.
 */
package com.norrobex.net;

import com.norrobex.protocol.ProtocolType;

@Deprecated
public class ProtocolRequest extends BaseRequest {

	private String givenUrl = null;

	public ProtocolRequest(String url, ProtocolType ptype) {
		super(url);

		givenUrl = url;
		
		setParseMode(ptype);
	
	}

	@Override
	public String buildUrl() {

		return givenUrl;
	}
}
