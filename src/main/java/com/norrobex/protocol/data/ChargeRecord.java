/*
 * 计费记录: holds one charge record parsed from a JSON object, with seven fields read by key in the
 * constructor; only the level id and rid have getters.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * 计费记录
 */
public class ChargeRecord {

	  private int levelId ;

	  private int rid ;

	  private String gg ;
     private int status;
	  private int rType ;
	  
	  private int amount ;

	  private String detail ;

	/**
	 * A null object skips parsing, so every int field stays 0 and each string field stays null.
	 */
	public ChargeRecord(JSONObject json) {
		if (json != null) {
			gg =JsonHelper.optString("gg",json);
			levelId =JsonHelper.optInt("levelid",json);
			rid =JsonHelper.optInt("rid",json);
			status =JsonHelper.optInt("status",json);
			rType =JsonHelper.optInt("rtype",json);
			amount =JsonHelper.optInt("amount",json);
			detail =JsonHelper.optString("detail",json);
		}

	}

	public int getLevelId() {
		return levelId;
	}

	public int getRid() {
		return rid;
	}
}
