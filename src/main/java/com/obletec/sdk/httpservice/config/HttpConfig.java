package com.obletec.sdk.httpservice.config;

/**
 * Settings of the SDK's http service.
 */
public class HttpConfig {
	public static final Boolean DEBUG = Boolean.FALSE;

	public static final int CONNECT_TIMEOUT = 15000;

	public static final int READ_TIMEOUT = 30000;

	/** Path under the app's server where the content service answers. */
	public static final String SERVICE_PATH = "/obletec/";
}
