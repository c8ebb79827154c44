/*
 * 用户信息: holds a user's profile, balances, flags, avatar ids and account links, parsed from a JSON
 * object in the constructor. Two helpers handle the array fields: parseLinks turns "||"-separated
 * link strings into AccountLinkItem objects, and parseFaceIds turns face ids into strings.
 * Building an instance also copies the unread-message flag into the shared static
 * AppConfig.hasNewMessage. Some fields can be changed afterwards through setters, and
 * getDisplayName chooses the best non-empty name.
 */
package com.norrobex.protocol.data;

import com.norrobex.AppConfig;
import com.norrobex.protocol.response2.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {
	private String gg;
	// 昵称
	private String nickname;
	// 手机号码
	private String phone;
	// 账户余额
	private int balance;
	// 充值账户余额
	private int chargeBalance;
	// 赠送账户余额
	private int giftBalance;
	// 是否即开即看订阅
	private int isAuto;

	private boolean qqBind;

	// 积分
	private int score;
	// 图片地址
	private String imgSrc;
	// 头像编号
	private int faceId;

	/**
	 * Filled only by parseFaceIds or setFaceIds; it stays null when "faceids" is missing or null.
	 */
	private List<String> faceIds;

	private int sex;

	// 登录方式
	private int loginClass;
	// 等级
	private String level;
	private int levelTip;
	private int rechargeTip;
	private String experience;

	// 未读消息
	private boolean hasNewMsgNotify;

	/**
	 * Stays null when "links" is missing or null; otherwise it holds one entry per array element,
	 * and an entry can be null.
	 */
	private List<AccountLinkItem> links;

	//未使用的优惠券数量
	private int unusedCouponsNum;

	/**
	 * A null object skips parsing, leaves AppConfig untouched, and every field stays at its
	 * default.
	 */
	public UserInfo(JSONObject json) {
		if (json != null) {
			try {
				gg = JsonHelper.optString("gg", json);
				nickname = JsonHelper.optString("nickname", json);
				phone = JsonHelper.optString("phone", json);
				balance = JsonHelper.optInt("balance", json);
				chargeBalance = JsonHelper.optInt("chargebalance",json);
				giftBalance = JsonHelper.optInt( "giftbalance",json);
				isAuto = JsonHelper.optInt("isauto", json);
                qqBind = JsonHelper.optBoolean("qqbind",json);
                // parseLinks runs before most fields are read. If "links" is not an array, the
                // JSONException skips every field below and the AppConfig update.
                parseLinks(json);
                score = JsonHelper.optInt("score", json);
				imgSrc = JsonHelper.optString( "imgsrc",json);
				faceId = JsonHelper.optInt( "faceid",json);
				parseFaceIds(json);
				sex = JsonHelper.optInt( "sex",json);
				loginClass = JsonHelper.optInt( "loginclass",json);
				level = JsonHelper.optString( "level",json);
				levelTip = JsonHelper.optInt("leveltip",json);
				rechargeTip = JsonHelper.optInt( "rechargetip", json);
				experience = JsonHelper.optString( "experience",json);
				unusedCouponsNum = JsonHelper.optInt("unusedCouponsNum", json);
				hasNewMsgNotify = JsonHelper.optBoolean("hasNewMsgNotify", json);
				// Each successful construction overwrites the shared static flag, so the last
				// UserInfo built decides its value.
				AppConfig.hasNewMessage = hasNewMsgNotify;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Checks in order: nickname, then phone, then gg. For example, nickname "" and phone "x" give
	 * "x". If both are null or empty, gg is returned even when it is null.
	 */
	public String getDisplayName() {
		if ((nickname != null) && (nickname.length() > 0)) {
			return nickname;
		} else if ((phone != null) && (phone.length() > 0)) {
			return phone;
		} else {
			return gg;
		}
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLinks(List<AccountLinkItem> links) {
		this.links = links;
	}

    /**
     * JSONObject.isNull is true for a missing key and for JSON null, and in both cases the list is
     * left as it was. getJSONArray throws if the value is not an array.
     */
    public void parseFaceIds(JSONObject json)throws JSONException {
        if (!json.isNull("faceids")) {
            JSONArray ids = json.getJSONArray("faceids");

            List<String> faceIds = new ArrayList<String>();
            for (int j = 0, size = ids.length(); j < size; j++) {
                // Each element is turned into text, so a number 12 becomes "12".
                String item = ids.get(j).toString();
                faceIds.add(item);
            }
            setFaceIds(faceIds);
        }
    }

	public String getGg() {
		return gg;
	}

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFaceIds(List<String> faceIds) {
        this.faceIds = faceIds;
    }

    /**
     * Each element's text is split on the literal "||", and the number of parts decides which
     * AccountLinkItem constructor is used.
     */
    public void parseLinks(JSONObject json)throws JSONException {
        if (!json.isNull("links")) {
            JSONArray linksArray = json.getJSONArray("links");

            List<AccountLinkItem> links = new ArrayList<AccountLinkItem>();

            for (int i = 0, size = linksArray.length(); i < size; i++) {
                AccountLinkItem link = null;
                String linkText = linksArray.get(i).toString();
                // The pipes are escaped because split takes a regex. String.split drops trailing
                // empty parts, so "a||b" gives two parts, "a||" gives one, and "||b" gives ["",
                // "b"].
                String[] splitItems = linkText.split("\\|\\|");
                // An empty string still splits into one part, [""], and so takes the one-argument
                // branch.
                if (splitItems.length == 1) {
                    link = new AccountLinkItem(splitItems[0]);
                } else if (splitItems.length == 2) {
                    link = new AccountLinkItem(splitItems[0], splitItems[1]);
                } else if (splitItems.length == 3) {
                    link = new AccountLinkItem(splitItems[0], splitItems[1], splitItems[2]);
                } else if (splitItems.length == 4) {
                    link = new AccountLinkItem(splitItems[0], splitItems[1], splitItems[2], splitItems[3]);
                }

                // Text with five or more parts matches no branch, so null is added at that
                // position.
                links.add(link);
            }
            // Replaces any list set earlier through setLinks.
            setLinks(links);
        }
    }

	public String getNickname() {
		return nickname;
	}


	public String getPhone() {
		return phone;
	}

	public int getBalance() {
		return balance;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public List<AccountLinkItem> getLinks() {
		return links;
	}

	public int getScore() {
		return score;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public int getSex() {
		return sex;
	}

	public String getLevel() {
		return level;
	}

	public int getLevelTip() {
		return levelTip;
	}

	public int getRechargeTip() {
		return rechargeTip;
	}

	public String getExperience() {
		return experience;
	}


	public int getChargeBalance() {
		return chargeBalance;
	}

	public int getGiftBalance() {
		return giftBalance;
	}

	public int getUnusedCouponsNum() {
		return unusedCouponsNum;
	}
}
