/*
 * Holds one book comment read from JSON. Setters overwrite upCount, goodFlag and commentCount
 * after construction. getDisplayContent derives a display name in which part of the user id is
 * masked. That masked name is computed lazily and cached in maskedContent, so it is built at most
 * once per object. The class is Serializable, so the cache travels with the other fields.
 */
package com.norrobex.protocol.data;

import java.io.Serializable;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class BookComment implements Serializable{
    private String id;//编号
    private long key;//编号
    private long topicId;//书籍编号
    private String userId;//用户编号
    private String userName;//用户名称
    private String commentContent;//评论内容
    private int parentId;//父评论编号
    private int upCount;//顶次数
    private int goodFlag;
    /**
     * Cache for getDisplayContent. An empty or null value means it has not been computed yet, and
     * nothing resets it afterwards.
     */
    private String maskedContent = "";//打码后的用户名称
    private int downCount;//踩次数
    private int floor;//楼层
    private int commentCount;//回复次数
    private String pubTime;//发表时间
    private String userIp;//用户IP
    private int pubType;//发布类型
    private int status;//状态
    private int sid;//站点编号
    private String imgSrc;//用户等级图片地址
    private String levelName;//用户等级名称

    public BookComment(JSONObject obj) {
        if (obj != null) {
            id = JsonHelper.optString("_id", obj);
            key = JsonHelper.optLong("key", obj);
            topicId = JsonHelper.optLong("topicId", obj);
            userId = JsonHelper.optString("userId", obj);
            userName = JsonHelper.optString("userName", obj);
            // A null or empty name becomes a fixed placeholder. With a non-null obj,
            // getDisplayContent therefore always has a non-null name to work on.
            if (userName == null || "".equals(userName)) {
                userName = "3G网友";
            }
            commentContent = JsonHelper.optString("commentContent", obj);
            parentId = JsonHelper.optInt("parentId", obj);
            upCount = JsonHelper.optInt("upCount", obj);
            // The JSON key "isGood" feeds goodFlag.
            goodFlag = JsonHelper.optInt("isGood", obj);
            downCount = JsonHelper.optInt("downCount", obj);
            floor = JsonHelper.optInt("floor", obj);
            commentCount = JsonHelper.optInt("commentCount", obj);
            pubTime = JsonHelper.optString("pubTime", obj);
            userIp = JsonHelper.optString("userIp", obj);
            pubType = JsonHelper.optInt("pubType", obj);
            status = JsonHelper.optInt("status", obj);
            sid = JsonHelper.optInt("sid", obj);
            imgSrc = JsonHelper.optString("imgsrc", obj);
            levelName = JsonHelper.optString("levelname", obj);
        }
    }

    public String getId() {
        return id;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public long getKey() {
        return key;
    }

     public  void setGoodFlag(int goodFlag) {
         this.goodFlag = goodFlag;
     }

    public String getUserName() {
        return userName;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Masks only when the name contains the whole userId and that id is longer than 8 characters.
     * Everything except the first 4 and last 3 characters of the id is replaced with "**". For
     * example, userId "abcdefghijk" has length 11, so the target is substring(4, 8) = "efgh", and
     * the name "abcdefghijk" becomes "abcd**ijk". Any other name is returned as it is.
     */
    public String getDisplayContent() {
        String result = getUserName();
        if (result.contains(userId) && userId.length() > 8) {
            // The masked name is built on the first call only; later calls reuse the cached value.
            if (maskedContent == null || maskedContent.equals("")) {
                String target = userId.substring(4, userId.length() - 3);
                maskedContent = result.replace(target, "**");
            }
            result = maskedContent;
        }
        return result;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getUpCount() {
        return upCount;
    }
    public int getGoodFlag() {
        return goodFlag;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getLevelName() {
        return levelName;
    }

}
