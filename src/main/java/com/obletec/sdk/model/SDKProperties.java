package com.obletec.sdk.model;

/**
 * The app's registration with the content service.
 */
public class SDKProperties {
	private final String clientId;
	private final String clientSecret;
	private final String channelCode;
	private final String appKey;

	public SDKProperties(String clientId, String clientSecret, String channelCode, String appKey) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.channelCode = channelCode;
		this.appKey = appKey;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getAppKey() {
		return appKey;
	}
}
