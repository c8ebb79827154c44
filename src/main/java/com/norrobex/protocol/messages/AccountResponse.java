/*
 * Holds the result of an account action parsed from one JSON object. The constructor records the
 * protocol type and builds a UserInfo from a nested object. It then reads the message, pass,
 * account and action type fields. After that the object is read through getters, and setAccount
 * can replace the parsed account.
 */
package com.norrobex.protocol.messages;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.JsonHelper;

/**
 * 用户账户相关
 * 
 *
 */
public class AccountResponse implements ProtocolElement
{
    private ProtocolType host;

    private UserInfo userInfo;

    private int actionType;

    private String msg;

    private String pass;

    private String account;

    /**
     * User info is parsed first, so a nested user value that is not an object throws a
     * JSONException before msg, pass, account and actionType are read.
     */
    public AccountResponse(JSONObject jsonObject, ProtocolType ptype) throws JSONException
    {
        host = ptype;
        parseUserInfo(jsonObject);

        msg = JsonHelper.optString("msg", jsonObject);
        pass = JsonHelper.optString("pass", jsonObject);
        account = JsonHelper.optString("account", jsonObject);
        actionType = JsonHelper.optInt("actionType", jsonObject);
    }

    @Override
    public int getType() {
        return 0;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    /**
     * Prefers "ggInfo" over "userInfo", so when both are present only ggInfo is used. When neither
     * is present or both are JSON null, userInfo stays null.
     */
    public void parseUserInfo(JSONObject jsonObject) throws JSONException
    {
        if (!jsonObject.isNull("ggInfo"))
        {
            JSONObject ggInfo = jsonObject.getJSONObject("ggInfo");
            userInfo = new UserInfo(ggInfo);
        }
        else if (!jsonObject.isNull("userInfo"))
        {
            JSONObject userInfoJson = jsonObject.getJSONObject("userInfo");
            userInfo = new UserInfo(userInfoJson);
        }

    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public String getMsg()
    {
        return msg;
    }

    public String getPass()
    {
        return pass;
    }

    public String getAccount()
    {
        return account;
    }

    public ProtocolType getHost()
    {
        return host;
    }

    public int getActionType()
    {
        return actionType;
    }
}
