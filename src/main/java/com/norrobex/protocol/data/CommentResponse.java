/*
 * Turns the server's raw reply to a comment submission into a numeric code and a message.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

import lombok.SneakyThrows;

/**
 * 描述：评论服务器响应
 */
public class CommentResponse {

    private int code;
    private String msg;

    @SneakyThrows
    public CommentResponse(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            if (json != null) {
                this.code = JsonHelper.optInt("code", json);
                this.msg = JsonHelper.optString("msg", json);
            }
        } catch (JSONException e) {
            throw new JSONException("!!!!!DCSendComment解释JSON数据异常!!!!!");
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
