/*
 * 登录用户信息: holds a logged-in user's account number, nickname, mobile, login class and login flag,
 * read by key from a JSON object in the constructor.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * 登录用户信息
 */
public class LoginInfo {

	private String ggNum;//帐号
	private String nickname;//用户名
	private String mobile;//手机号
	private int loginClass;//登录方式
	private int ifLogin; //是否登录

	/**
	 * A null object skips parsing, leaving the strings null and the ints 0; there is no getter for
	 * ifLogin.
	 */
	public LoginInfo(JSONObject json) {
		if (json != null) {
			ggNum =JsonHelper.optString("ggnum",json);
			nickname =JsonHelper.optString("nickname",json);
			mobile =JsonHelper.optString("mobile",json);
			loginClass =JsonHelper.optInt("loginclass",json);
			ifLogin =JsonHelper.optInt("iflogin",json);
		}

	}

	public String getGgNum() {
		return ggNum;
	}

	public String getMobile() {
		return mobile;
	}

	public int getLoginClass() {
		return loginClass;
	}


	public String getNickname() {
		return nickname;
	}
}
