/*
 * Copies four user fields out of a JSON object at construction through JsonHelper.optString,
 * mapping the keys ID, Mobile, Name and Sid. Instances offer no setters afterwards.
 */
package com.norrobex.protocol.messages;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class UserInfo
{
    private String userId;

    private String mobile;
    
    private String userName;
    
    private String sessionId;

    public UserInfo(JSONObject jsonObject)
    {
        userId = JsonHelper.optString("ID", jsonObject);
        mobile = JsonHelper.optString("Mobile", jsonObject);
        userName = JsonHelper.optString("Name", jsonObject);
        sessionId = JsonHelper.optString("Sid", jsonObject);
    }

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }
}
