/*
 * Holds one short comment: user name, time and text, read from a JSON object.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class ShortComment {

    /**
     * The placeholder name survives only when obj is null. Otherwise the constructor overwrites it
     * with the result of the "username" lookup, with no empty check.
     */
    private String username = "3G网友";//用户名
    private String pubTime;//时间
    private String content;//评论

    public ShortComment(JSONObject obj) {
        if (obj != null) {
            username = JsonHelper.optString("username", obj);
            pubTime = JsonHelper.optString("pubtime", obj);
            content = JsonHelper.optString("content", obj);
        }
    }

    public String getUsername() {
        return username;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getContent() {
        return content;
    }
}
