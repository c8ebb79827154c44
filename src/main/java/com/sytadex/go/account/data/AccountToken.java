package com.sytadex.go.account.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's token pair: access token, refresh token, type and lifetimes (seconds, from when
 * it was received).
 */
public class AccountToken {
	private String accessToken;
	private String refreshToken;
	private String tokenType;
	private long expiresIn;
	private long refreshExpiresIn;
	private long receivedAt = System.currentTimeMillis();

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setRefreshExpiresIn(long refreshExpiresIn) {
		this.refreshExpiresIn = refreshExpiresIn;
	}

	/** the time (ms) the access token runs out */
	public long getExpireTime() {
		return receivedAt + expiresIn * 1000L;
	}

	/** a token the service issued for the device's default account */
	public boolean isDefaultToken() {
		return "default".equalsIgnoreCase(tokenType);
	}

	/** the first token of an account, not refreshed yet */
	public boolean isFirstToken() {
		return "first".equalsIgnoreCase(tokenType);
	}

	/** reads a token reply */
	public void parse(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONObject o = json.optJSONObject("token");
		if (o == null) {
			o = json;
		}
		accessToken = o.optString("access_token", null);
		refreshToken = o.optString("refresh_token", null);
		tokenType = o.optString("token_type", null);
		expiresIn = o.optLong("expires_in");
		refreshExpiresIn = o.optLong("re_expires_in");
		receivedAt = System.currentTimeMillis();
	}

	/** writes the token into the cached account info */
	public void writeTo(JSONObject json) {
		try {
			json.put("access_token", accessToken);
			json.put("refresh_token", refreshToken);
			json.put("token_type", tokenType);
			json.put("expires_in", String.valueOf(expiresIn));
			json.put("re_expires_in", String.valueOf(refreshExpiresIn));
		} catch (JSONException e) {
			// keys are fixed strings: cannot happen
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AccountToken)) {
			return false;
		}
		AccountToken t = (AccountToken) o;
		return eq(accessToken, t.accessToken) && eq(refreshToken, t.refreshToken) && eq(tokenType, t.tokenType);
	}

	@Override
	public int hashCode() {
		return (accessToken == null ? 0 : accessToken.hashCode()) * 31 + (refreshToken == null ? 0 : refreshToken.hashCode());
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
