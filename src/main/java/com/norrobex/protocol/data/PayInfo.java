/*
 * Reads a pay option's id, name and fee type from the JSON keys "pid", "pname" and "feetype". The
 * fields stay null or 0 for a null object.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class PayInfo {
	private int pid;
 	private String pname;
 	private int feetype;
 	
    public PayInfo(JSONObject obj){
    	if (obj != null) {
    		pid = JsonHelper.optInt("pid", obj);
    		pname = JsonHelper.optString("pname", obj);
    		feetype = JsonHelper.optInt("feetype", obj);
    	}    	
    }

	public String getPname() {
		return pname;
	}

	public int getFeetype() {
		return feetype;
	}
}
