package com.norrobex.net;

import com.norrobex.protocol.ProtocolType;

@Deprecated
public class ProtocolRequest extends BaseRequest {

	private String url2 = null;

	/**
	 * buildUrl returns this url exactly as it was passed in.
	 */
	public ProtocolRequest(String url, ProtocolType ptype) {
		super(url);

		url2 = url;
		
		setParseMode(ptype);
	
	}

	@Override
	public String buildUrl() {

		return url2;
	}
}
