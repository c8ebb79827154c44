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
		// Always returns a non-null object. A failure anywhere is caught at the end, so callers
		// get whatever was filled in before it.
		MainEntranceData mainData = new MainEntranceData();
		try {
			if (result != null) {
				JSONArray gridArray = result.optJSONArray("gores2");
				if (gridArray != null) {
					// An empty "gores2" array gives null here, and the group is skipped.
					JSONObject mainObject = gridArray.optJSONObject(0);
					JSONArray mainentranceJsonArray = null;
					if (mainObject != null) {
						mainentranceJsonArray = mainObject.optJSONArray("items");
					}
					if (mainentranceJsonArray != null && mainentranceJsonArray.length() > 0) {
						JSONObject gridOption = null;
						GridItemData itemData;
						for (int i = 0; i < mainentranceJsonArray.length(); i++) {
							gridOption =  mainentranceJsonArray.optJSONObject(i);
							itemData = new GridItemData();
							// Items whose parse returns false are dropped, and the rest of the
							// group is still read.
							if (itemData.parse(context, gridOption)) {
								// 类型4为充值地址
								if (itemData.getType() == 4) {
									// A type-4 item never becomes a grid cell, and if several
									// appear the last URL wins. Only this first group also stores
									// it in AccountControl.
									mainData.setCNRechargeUrl(itemData.getUrl());
									AccountControl.getInstance(context).setRechargeUrl(itemData.getUrl());
								} else {
									mainData.addMainGridData(itemData);
								}
							}
						}
					}

					// The second group is optional. It fills the program grid instead of the main
					// grid.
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
				// A null response returns empty data and leaves AccountControl untouched.
				return mainData;
			}
			// Read even when "gores2" is absent, but never after an exception above.
			JSONObject object = result.optJSONObject("user");
			if (object != null) {
				
				// optString and optInt give "" and 0 for missing keys, so an absent field
				// overwrites the stored value instead of keeping it.
				AccountControl.getInstance(context).updateHeadIcon(object.optString("portraiturl"));
				
				AccountControl.getInstance(context).updateAccountSex(object.optInt("sex"));
				
				AccountControl.getInstance(context).updateAccountCity(object.optString("city"));
				
				AccountControl.getInstance(context).updateAccountBirthday(object.optString("birthday"));
				
				AccountControl.getInstance(context).updateAccountConstalltion(object.optInt("constellation"));
				
				AccountControl.getInstance(context).updateSignInScore(object.optInt("todayscore"));
				
				mainData.setMhasoutdatecoin(object.optInt("hasoutdatecoin"));
				
				AccountControl.getInstance(context).updateOpenIdType(object.optInt("type"));
				
				AccountControl.getInstance(context).updateOpenidPetname(object.optString("openid_petname"));
				AccountControl.getInstance(context).updateBindPhoneStatus(object.optInt("isbindmobile"));
				AccountControl.getInstance(context).updateNickName(object.optString("petname"));
				AccountControl.getInstance(context).updateHasnewrecord(object.optInt("hasnewrecord"));
				AccountControl.getInstance(context).updateJifen(object.optInt("score"));
				AccountControl.getInstance(context).updateUserName(object.optString("username"));
				AccountControl.getInstance(context).updateFirstLoginGoldStatus(object.optInt("isfirstlogin"));
				AccountControl.getInstance(context).updateMainentranceBackground(object.optString("background"));
				
				int coin = object.optInt("coin");
				int score = object.optInt("score");
				mainData.setCoin(coin);
				mainData.setmScore(score);
				
				int isBindScore = 0;
				try {
					isBindScore = object.optInt("isbindsore");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setmIsBindScore(isBindScore);
				
				// Static fields, shared by every reader until the next parse replaces them.
				AccountConfig.successMessage = object.optString("smess").trim();
				AccountConfig.errorMessage = object.optString("emess").trim();
				AccountConfig.orderMessage = object.optString("order_mes").trim();
				AccountConfig.orderSuccessNumber = object.optString("order_secess_num").trim();
				// True when either "pstatus" or "bind" converts to true.
				AccountConfig.bindedStatus = JsonUtils.toBoolean(object.optInt("pstatus")) 
						|| JsonUtils.toBoolean(object.optInt("bind"));
				
				int openIdType = 0;
				try {
					openIdType = object.optInt("type");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setOpenIdType(openIdType);
				
				int mBindPhone = 0;
				try {
					// A true "pstatus" forces 1. Otherwise the raw "bind" number is kept, so
					// values other than 0 and 1 pass through.
					mBindPhone = JsonUtils.toBoolean(object.optInt("pstatus"))? 1 : object.optInt("bind");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setmBindPhone(mBindPhone);
				
				String mPetName = "";
				try {
					mPetName = object.optString("petname");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setPetName(mPetName);
				
				String mPhoneNumber = "";
				try {
					mPhoneNumber = object.optString("userbangingnum");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainData.setmPhoneNum(mPhoneNumber);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainData;
	}
	
}
