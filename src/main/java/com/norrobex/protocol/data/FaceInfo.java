/*
 * 头像信息: holds one avatar entry parsed from a JSON object: its id, image url, score, name and the
 * recommended, bought and in-use flags. Parsing happens once in the constructor. Afterwards only
 * the bought flag can be changed, through setIfBuy, and score can also be written directly because
 * it is public.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * 头像信息
 */
public class FaceInfo {

    private String imgSrc; //头像url
    private int faceId;//头像ID
    private int ifRec;//是否推荐
    private int ifBuy;//是否购买
    private int ifUse;//是否使用
    /**
     * Unlike the other fields, this is public, so callers can read or overwrite it without the
     * getter.
     */
    public float score;//头像评分
    private String faceName;

    /**
     * A null object leaves every field at 0 or null.
     */
    public FaceInfo(JSONObject json) {
        if (json != null) {
            try {
                faceId = JsonHelper.optInt("faceid", json);
                imgSrc = JsonHelper.optString("imgsrc", json);
                score = JsonHelper.optFloat("score", json);
                ifRec = JsonHelper.optInt("ifrec", json);
                ifBuy = JsonHelper.optInt("ifbuy", json);
                ifUse = JsonHelper.optInt("ifuse", json);
                faceName = JsonHelper.optString("facename",json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public int getFaceId() {
        return faceId;
    }

    public void setIfBuy(int ifBuy) {
        this.ifBuy = ifBuy;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public int getIfRec() {
        return ifRec;
    }

    public int getIfBuy() {
        return ifBuy;
    }

    public int getIfUse() {
        return ifUse;
    }

    public float getScore() {
        return score;
    }

    public String getFaceName () {
        return faceName;
    }


}
