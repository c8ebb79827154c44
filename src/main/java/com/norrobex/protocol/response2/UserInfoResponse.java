/*
 * Parses href and a UserInfo built from the whole top-level object. It declares JSONException
 * instead of using SneakyThrows, and wraps any parse failure in a fixed-message one.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse implements ProtocolElement {
    
    private UserInfo userInfo;
    private String url;
    
    public UserInfoResponse(byte[] data) throws JSONException {
        System.currentTimeMillis();
        String jsonstr = new String(data);
        try {
            JSONObject obj = new JSONObject(jsonstr);
            if (obj != null) {
                
                this.url = JsonHelper.optString("href", obj);
                

                parseUserInfo(obj);
            }
        }
        catch (JSONException e) {
            throw new JSONException("!!!!!DCUserInfo解释JSON数据异常!!!!!");
        }
        finally  {
            System.currentTimeMillis();
        }
    }
    
    @Override
    public int getType() {
        return 20010;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    
    /**
     * Each call replaces userInfo with one built from the given object. The constructor calls it
     * once, after url is read.
     */
    public void parseUserInfo(JSONObject obj) {
        this.setUserInfo(new UserInfo(obj));
    }
    
    public UserInfo getUserInfo() {
        return this.userInfo;
    } 

}
