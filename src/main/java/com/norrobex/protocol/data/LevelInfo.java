/*
 * 等级相关信息: holds a level string and four further strings, r1 to r4, all read by key from a JSON
 * object in the constructor and exposed only through getters.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * 等级相关信息
 */
public class LevelInfo {

	private String level;//等级
	
	  private String r1 ;

	  private String r2 ;

	  private String r3 ;

	  private String r4 ;
	 


	/**
	 * A null object skips parsing, so all five strings stay null.
	 */
	public LevelInfo(JSONObject json) {
		if (json != null) {
			level =JsonHelper.optString("level",json);
			r1 =JsonHelper.optString("r1",json);
			r2 =JsonHelper.optString("r2",json);
			r3 =JsonHelper.optString("r3",json);
			r4 =JsonHelper.optString("r4",json);
		}

	}

	public String getLevel() {
		return level;
	}

	public String getR1() {
		return r1;
	}

	public String getR2() {
		return r2;
	}

	public String getR3() {
		return r3;
	}

	public String getR4() {
		return r4;
	}
}
