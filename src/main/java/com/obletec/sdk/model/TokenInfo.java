package com.obletec.sdk.model;

import java.io.Serializable;

/**
 * The access token the content service issued for the signed-in user.
 */
public class TokenInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tokenid;
	public String expires_in;
	public String token_type;
	public String token_state;
	public String ext_uid;
}
