/*
 * Decodes a JSON action result from raw bytes into read-only fields and reports a fixed protocol
 * type code. The constructor reads every field once, and the getters only return what it stored,
 * so absent keys leave the ints at 0 and the strings empty.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionResponse implements ProtocolElement {
	
	/**
	 * Result status constants. This class only declares them and never compares anything against
	 * them.
	 */
	public static int CODE_SUCCESS = 1;
	
	public static int CODE_NONE = 0;
	
	public static int CODE_FAILED = -1;
	
	public static int CODE_ERROR = -2;
	
	public static int CODE_PENDING = 2;
	
    private int type;
    private int funId;
    private int flag;
    private String message;
    private String resultId;
    private String token;
    
    @SneakyThrows
    public ActionResponse(byte[] data) {
        // The bytes are decoded with the platform default charset, so how non-ASCII text comes out
        // depends on the running JVM's encoding.
        String jsonstr = new String(data);

        try {
            JSONObject obj = new JSONObject(jsonstr);
            if (obj != null) {
                
                this.type = JsonHelper.optInt("type", obj);
                this.funId = JsonHelper.optInt("funid", obj);
                this.flag = JsonHelper.optInt("flag", obj);
                this.message = JsonHelper.optString("msg", obj);
                this.resultId = JsonHelper.optString("id", obj);
                this.token = JsonHelper.optString("token", obj);
            }
        }
        catch (JSONException e) {
            // Any parse error surfaces as a new JSONException with a fixed message. SneakyThrows
            // lets it escape without a throws clause.
            throw new JSONException("!!!!!DCActionResult解释JSON数据异常!!!!!");
        }
    }
    
    @Override
    public int getType() {
        return 20025;
    }


    public int getFunId() {
		return funId;
	}

	public int getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}

	public String getResultId() {
		return resultId;
	}

	public String getToken() {
		return token;
	}
}
