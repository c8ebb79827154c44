package com.norrobex;

import com.norrobex.protocol.messages.AppConfig;

/**
 * Objects shared by the whole app.
 */
public class GlobalData {

	/** The startup config reply; ProtocolHandler fills this one object in place. */
	public static final AppConfig appConfig = new AppConfig();
}
