/*
 * Holds login credentials and a device string for a request reporting protocol type 4476. The two
 * integer flags are turned into booleans at construction.
 */
package com.norrobex.protocol.messages;

import com.norrobex.protocol.response.ProtocolElement;

public class LoginRequest implements ProtocolElement {
	private String account;
	private String password;
	private boolean rememberMe;
	private boolean autoLogin;
	private String device;
	
	/**
	 * Only the value 1 sets a flag, so 0, 2 or -1 all give false.
	 */
	public LoginRequest(String account, String password, int rememberMe, int autoLogin, String device) {
		this.account = account;
		this.password = password;
		this.rememberMe = (1 == rememberMe);
		this.autoLogin = (1 == autoLogin);
		this.device = device;
	}

	@Override
	public int getType() {
		return 4476;
	}

	public String getAccount() {
		return account;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public String getPassword() {
		return password;
	}

	public String getDevice() {
		return device;
	}

}
