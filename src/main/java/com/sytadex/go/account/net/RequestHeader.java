package com.sytadex.go.account.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header of an account request: who asks (client id and secret), the protocol version and
 * type, and the user's refresh token and id.
 */
public class RequestHeader {
	private String refreshToken;
	private String clientId;
	private String clientSecret;
	private int version;
	private int type;
	private long userId = -1;

	public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
	public String getRefreshToken() { return refreshToken; }

	public void setClientId(String clientId) { this.clientId = clientId; }
	public String getClientId() { return clientId; }

	public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }
	public String getClientSecret() { return clientSecret; }

	public void setVersion(int version) { this.version = version; }
	public int getVersion() { return version; }

	public void setType(int type) { this.type = type; }
	public int getType() { return type; }

	public void setUserId(long userId) { this.userId = userId; }
	public long getUserId() { return userId; }

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("refresh_token", refreshToken);
			json.put("client_id", clientId);
			json.put("client_secret", clientSecret);
			json.put("version", version);
			json.put("type", type);
			json.put("user_id", userId);
		} catch (JSONException e) {
			// fixed keys: cannot happen
		}
		return json;
	}
}
