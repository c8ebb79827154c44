package com.sytadex.go.account.data;

import java.util.HashMap;

/**
 * The signed-in GO account as known locally.
 */
public class AccountData {
	private long userId = -1;
	private AccountToken token;
	private String petName;
	private String displayName;
	private String openidPetName;
	private String userName;
	private String userPhone;
	private String userIcon;
	private String city;
	private String birthday;
	private String rechargeUrl;
	private String background;
	private int sex;
	private int constellation;
	private int hasNewRecord;
	private int score;
	private int signInScore;
	private int coin;
	private int syncScoreStatus;
	private int firstLogin;
	private int firstLoginGoldStatus;
	private int pstatus;
	private int type;
	private int openType = -1;
	private boolean resultFlag;

	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }

	public AccountToken getToken() { return token; }
	public void setToken(AccountToken token) { this.token = token; }
	public AccountToken getTokenInfo() { return token; }
	public void setTokenInfo(AccountToken token) { this.token = token; }

	public String getNickName() { return petName; }
	public void setPetName(String petName) { this.petName = petName; }

	/**
	 * The name to show: the one set for display, else the nickname, else the user name, else
	 * (when allowed) the phone number.
	 */
	public String getDisplayName(boolean allowPhone) {
		if (notEmpty(displayName)) return displayName;
		if (notEmpty(petName)) return petName;
		if (notEmpty(userName)) return userName;
		return allowPhone ? userPhone : null;
	}
	public void setDisplayName(String displayName) { this.displayName = displayName; }

	public String getOpenidPetName() { return openidPetName; }
	public void setOpenidPetName(String openidPetName) { this.openidPetName = openidPetName; }

	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setUsername(String userName) { this.userName = userName; }

	public String getPhone() { return userPhone; }
	public void setPhone(String phone) { this.userPhone = phone; }
	public void setUserPhone(String phone) { this.userPhone = phone; }

	public String getUserIcon() { return userIcon; }
	public void setUserIcon(String url) { this.userIcon = url; }
	public void setPortraitUrl(String url) { this.userIcon = url; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }

	public int getConstellation() { return constellation; }
	public void setConstellation(int constellation) { this.constellation = constellation; }

	public int getSex() { return sex; }
	public void setSex(int sex) { this.sex = sex; }

	public String getRechargeUrl() { return rechargeUrl; }
	public void setRechargeUrl(String rechargeUrl) { this.rechargeUrl = rechargeUrl; }

	public String getMainEntranceBackground() { return background; }
	public void setMainEntranceBackground(String background) { this.background = background; }
	public void setBackground(String background) { this.background = background; }

	public int getHasNewRecord() { return hasNewRecord; }
	public void setHasNewRecord(int hasNewRecord) { this.hasNewRecord = hasNewRecord; }

	public int getScore() { return score; }
	public void setScore(int score) { this.score = score; }

	public int getSignInScore() { return signInScore; }
	public void setSignInScore(int signInScore) { this.signInScore = signInScore; }

	/** gold coins */
	public int getGold() { return coin; }
	public void setCoin(int coin) { this.coin = coin; }

	public int getSyncScoreStatus() { return syncScoreStatus; }
	public void setSyncScoreStatus(int status) { this.syncScoreStatus = status; }

	public int getFirstLogin() { return firstLogin; }
	public void setFirstLogin(int firstLogin) { this.firstLogin = firstLogin; }

	public int getFirstLoginGoldStatus() { return firstLoginGoldStatus; }
	public void setFirstLoginGoldStatus(int status) { this.firstLoginGoldStatus = status; }

	/** 1 = phone bound */
	public int getPstatus() { return pstatus; }
	public void setPstatus(int pstatus) { this.pstatus = pstatus; }

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	/** how the account was opened (0, 7, 99 own account kinds; others third-party) */
	public int getOpenType() { return openType; }
	public void setOpenType(int openType) { this.openType = openType; }

	public boolean getResultFlag() { return resultFlag; }
	public void setResultFlag(boolean resultFlag) { this.resultFlag = resultFlag; }

	/** signed in with a live token of a real (not the device default) account */
	public boolean isOnlineLogin() {
		return userId > 0 && token != null && notEmpty(token.getAccessToken()) && !token.isDefaultToken();
	}

	public void clear() {
		userId = -1;
		token = null;
		petName = displayName = openidPetName = userName = userPhone = userIcon = null;
		city = birthday = rechargeUrl = background = null;
		sex = constellation = hasNewRecord = score = signInScore = coin = 0;
		syncScoreStatus = firstLogin = firstLoginGoldStatus = pstatus = type = 0;
		openType = -1;
		resultFlag = false;
	}

	/**
	 * The account's details by name, for the app; only the login state when not logged in.
	 */
	public HashMap<String, Object> toInfoMap(boolean isLogin) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isLogin", isLogin);
		if (isLogin) {
			map.put("userId", userId);
			map.put("nickName", petName);
			map.put("displayName", getDisplayName(true));
			map.put("userName", userName);
			map.put("phone", userPhone);
			map.put("icon", userIcon);
			map.put("sex", sex);
			map.put("city", city);
			map.put("birthday", birthday);
			map.put("constellation", constellation);
			map.put("score", score);
			map.put("gold", coin);
			map.put("pstatus", pstatus);
			map.put("openType", openType);
		}
		return map;
	}

	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
