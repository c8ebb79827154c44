/*
 * Holds one message entry that the constructor reads from a JSON object. After construction the
 * entry is read-only through getters. Each field comes from a lowercase key, for example "msgid"
 * for msgId and "submittime" for submitTime. When the object is null, the strings stay null and
 * msgId stays 0.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * 描述：消息对象
 */
public class MessageInfo {


    /**
     * 消息ID
     */
    private int msgId;
    /**
     * 消息标题
     */
    private String title;
    /**
     * 消息提交时间
     */
    private String submitTime;
    /**
     * 图片ID
     */
    private String imgId;
    /**
     * 消息链接
     */
    private String link;
    /**
     * 图片地址
     */
    private String imgSrc;

    public MessageInfo(JSONObject obj) {
        if (obj != null) {
            msgId = JsonHelper.optInt("msgid", obj);
            title = JsonHelper.optString("title", obj);
            submitTime = JsonHelper.optString("submittime", obj);
            imgId = JsonHelper.optString("imgid", obj);
            link = JsonHelper.optString("link", obj);
            imgSrc = JsonHelper.optString("imgsrc", obj);
        }
    }

    public int getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getImgId() {
        return imgId;
    }

    public String getLink() {
        return link;
    }

    public String getImgSrc() {
        return imgSrc;
    }

}
