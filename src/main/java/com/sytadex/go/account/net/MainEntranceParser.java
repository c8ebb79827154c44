/*
 * Turns a server reply into a MainEntranceData and, along the way, copies the user's profile into
 * AccountControl and the static AccountConfig messages. Entry 0 of the "gores2" array fills the
 * main grid and entry 1 the program grid. Items of type 4 become the recharge URL instead of grid
 * cells. The "user" object is then read field by field. Exceptions are caught, so the caller gets
 * back whatever was filled before a failure.
 */
package com.sytadex.go.account.net;

import android.content.Context;

import com.sytadex.go.account.AccountControl;
import com.sytadex.go.account.data.AccountConfig;
import com.sytadex.go.account.data.GridItemData;
import com.sytadex.go.account.data.MainEntranceData;
import com.sytadex.go.account.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主入口数据解析类
 */
public class MainEntranceParser {
	/**  
	 * 主入口数据解析
	 * @param context
	 * @param result 服务器返回的数据
	 * @return 解析得到的主入口数据
	 */
	public MainEntranceData parseMainEntrance (Context context, JSONObject result) {
		MainEntranceData mainData = new MainEntranceData();
		try {
			// A null result returns the empty object at once, before any AccountControl update.
			if (result != null) {
				JSONArray gridArray = result.optJSONArray("gores2");
				if (gridArray != null) {
					// An empty "gores2" array gives null here, and the group is skipped.
					JSONObject mainObject = gridArray.optJSONObject(0);
					JSONArray mainentranceJsonArray = null;
					if (mainObject != null) {
						mainentranceJsonArray = mainObject.optJSONArray("items");
					}
					// Entries for which GridItemData.parse returns false are dropped and added to
					// neither grid.
					if (mainentranceJsonArray != null && mainentranceJsonArray.length() > 0) {
						JSONObject gridOption = null;
						GridItemData itemData;
						for (int i = 0; i < mainentranceJsonArray.length(); i++) {
							gridOption =  mainentranceJsonArray.optJSONObject(i);
							itemData = new GridItemData();
							if (itemData.parse(context, gridOption)) {
								// 类型4为充值地址
								if (itemData.getType() == 4) {
									mainData.setCNRechargeUrl(itemData.getUrl());
									// Only the first group also pushes the recharge URL into
									// AccountControl. A type-4 item in the second group updates
									// only mainData.
									AccountControl.getInstance(context).setRechargeUrl(itemData.getUrl());
								} else {
									mainData.addMainGridData(itemData);
								}
							}
						}
					}

					// Only indexes 0 and 1 are read; any further groups in the array are ignored.
					if (gridArray.length() > 1) {
						mainObject = gridArray.optJSONObject(1);
						mainentranceJsonArray = null;
						if (mainObject != null) {
							mainentranceJsonArray = mainObject.optJSONArray("items");
						}

						if (mainentranceJsonArray != null && mainentranceJsonArray.length() > 0) {
							JSONObject gridOption = null;
							GridItemData itemData = null;
							for (int i = 0; i < mainentranceJsonArray.length(); i++) {
								gridOption =  mainentranceJsonArray.optJSONObject(i);
								itemData = new GridItemData();
								if (itemData.parse(context, gridOption)) {
									if (itemData.getType() == 4) {
										mainData.setCNRechargeUrl(itemData.getUrl());
									} else {
										mainData.addProgramGridData(itemData);
									}
								}
							}
						}
					}
				}
			} else {
				return mainData;
			}
			// optInt and optString read missing keys as 0 or an empty string, so an incomplete
			// user object still writes those defaults into every field below.
			JSONObject user = result.optJSONObject("user");
			if (user != null) {
				
				AccountControl.getInstance(context).updateHeadIcon(user.optString("portraiturl"));
				
				AccountControl.getInstance(context).updateAccountSex(user.optInt("sex"));
				
				AccountControl.getInstance(context).updateAccountCity(user.optString("city"));
				
				AccountControl.getInstance(context).updateAccountBirthday(user.optString("birthday"));
				
				AccountControl.getInstance(context).updateAccountConstalltion(user.optInt("constellation"));
				
				AccountControl.getInstance(context).updateSignInScore(user.optInt("todayscore"));
				
				mainData.setMhasoutdatecoin(user.optInt("hasoutdatecoin"));
				
				AccountControl.getInstance(context).updateOpenIdType(user.optInt("type"));
				
				AccountControl.getInstance(context).updateOpenidPetname(user.optString("openid_petname"));
				AccountControl.getInstance(context).updateBindPhoneStatus(user.optInt("isbindmobile"));
				AccountControl.getInstance(context).updateNickName(user.optString("petname"));
				AccountControl.getInstance(context).updateHasnewrecord(user.optInt("hasnewrecord"));
				AccountControl.getInstance(context).updateJifen(user.optInt("score"));
				AccountControl.getInstance(context).updateUserName(user.optString("username"));
				AccountControl.getInstance(context).updateFirstLoginGoldStatus(user.optInt("isfirstlogin"));
				AccountControl.getInstance(context).updateMainentranceBackground(user.optString("background"));
				
				// score is read twice: once above for AccountControl.updateJifen and again here
				// for mainData.
				int coin = user.optInt("coin");
				int score = user.optInt("score");
				mainData.setCoin(coin);
				mainData.setmScore(score);
				
				int isBindScore = 0;
				try {
					isBindScore = user.optInt("isbindsore");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setmIsBindScore(isBindScore);
				
				// These are static AccountConfig fields, so they are shared by all readers and
				// replaced on every parse that has a user object.
				AccountConfig.successMessage = user.optString("smess").trim();
				AccountConfig.errorMessage = user.optString("emess").trim();
				AccountConfig.orderMessage = user.optString("order_mes").trim();
				AccountConfig.orderSuccessNumber = user.optString("order_secess_num").trim();
				// true when JsonUtils.toBoolean holds for either pstatus or bind.
				AccountConfig.bindedStatus = JsonUtils.toBoolean(user.optInt("pstatus")) 
						|| JsonUtils.toBoolean(user.optInt("bind"));
				
				int openIdType = 0;
				try {
					openIdType = user.optInt("type");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setOpenIdType(openIdType);
				
				int bindPhone = 0;
				try {
					// If pstatus counts as true, 1 is stored. Otherwise the raw bind number is
					// kept, so pstatus counting as false with bind 2 stores 2.
					bindPhone = JsonUtils.toBoolean(user.optInt("pstatus"))? 1 : user.optInt("bind");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setmBindPhone(bindPhone);
				
				String petName = "";
				try {
					petName = user.optString("petname");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setPetName(petName);
				
				String phoneNumber = "";
				try {
					phoneNumber = user.optString("userbangingnum");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setmPhoneNum(phoneNumber);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainData;
	}
	
}
