/*
 * Keeps login state in the private "UserInfo" preferences file. saveUserInfo copies the account
 * fields from AppConfig, and the login URL from PassportUrls, in one commit; loadUserInfo copies
 * them back. attachContext must run after getInstance so that prefs exists. The single-key setters
 * commit one value each. setNickname and setGgToken share keys with saveUserInfo, so a later
 * saveUserInfo overwrites them with the AppConfig values.
 */
package com.norrobex.setting2;

import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.PassportUrls;

/**
 * 
 * 类说明 ：用户信息SharedPreferences
 */
public class UserInfoStore extends SharedPrefsBase {
	private static UserInfoStore instance = null;

	/**
	 * 单例模式获取该类的对象
	 * 
	 * @return 返回读取用户信息SharedPreferences的类对象
	 */
	public static UserInfoStore getInstance() {
		if (instance == null) {
			instance = new UserInfoStore();
		}
		return instance;
	}

	@Override
	public void attachContext(Context context) {
		super.attachContext(context);
		prefs = appContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	/**
	 * qq登录状态
	 * 
	 * @param qqlogin
	 *            boolean值，qq登录状态
	 */
	public void setQqLogin(Boolean qqlogin) {
		prefs.edit().putBoolean("qqlogin", qqlogin).commit();
	}

	/**
	 * 手机号已登录
	 * 
	 * @param phoneLogin
	 *            boolean值，手机号是否已登录
	 */
	public void setPhoneLogin(Boolean phoneLogin) {
		prefs.edit().putBoolean("phoneLogin", phoneLogin).commit();
	}

	/**
	 * qq联合登陆获得的openID
	 * 
	 * @param openid
	 *            String 获取的openID
	 */
	public void setQqOpenid(String openid) {
		prefs.edit().putString("qqOpenid", openid).commit();
	}

	/**
	 * 设置昵称
	 * 
	 * @param nickname
	 *            String 获取的昵称
	 */
	public void setNickname(String nickname) {
		prefs.edit().putString("nickname", nickname).commit();
	}

	/**
	 * 设置gg_token
	 * 
	 * @param token
	 *            String 获取的token
	 */
	public void setGgToken(String token) {
		prefs.edit().putString("ggToken", token).commit();
	}

	/**
	 * 保存用户登陆信息
	 */
	public void saveUserInfo() {
		// UserID is read through AppConfig.getUserId(), and every key here must match its
		// counterpart in loadUserInfo.
		prefs.edit().putString("UserID", AppConfig.getUserId())
				.putString("UserPW", AppConfig.password)
				.putString("phoneNum", AppConfig.phoneNum)// 手机号登录
				.putString("SID", AppConfig.sessionId)// SID
				.putString("loginUrl", PassportUrls.loginUrl)// 登录地址
				.putString("RememberPW", AppConfig.rememberPw)// 记住密码
				.putString("showAccount", AppConfig.showAccount)// 显示账号
				.putString("nickname", AppConfig.nickname)// 昵称
				.putString("ggToken", AppConfig.token)
				.commit();
	}

	/**
	 * 加载用户登陆信息
	 */
	public void loadUserInfo() {
		// Missing keys load as empty strings, except RememberPW, which defaults to "0", and
		// loginUrl, which keeps the current PassportUrls value.
		AppConfig.setUserId(prefs.getString("UserID", ""));
		AppConfig.password = prefs.getString("UserPW", "");
		AppConfig.phoneNum = prefs.getString("phoneNum", "");// 手机号登录
		AppConfig.sessionId = prefs.getString("SID", "");// SID
		PassportUrls.loginUrl = prefs.getString("loginUrl",
				PassportUrls.loginUrl); // 登录地址
		AppConfig.rememberPw = prefs.getString("RememberPW", "0");// 记住密码
		AppConfig.showAccount = prefs.getString("showAccount", "");// 显示账号
		AppConfig.nickname = prefs.getString("nickname", "");// 昵称
		AppConfig.token = prefs.getString("ggToken", "");
	}

}
