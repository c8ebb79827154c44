/*
 * Holds a short book summary read once from a JSON object, exposed only through getters. Keys are
 * lowercase, such as "bookid" and "updatetime". A null object leaves the strings null and the ints
 * 0.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * 描述：书籍简介
 */
public class BookSummary {

    private int bookId;
    private String bookName;//书籍名称
    private String imgId;
    private String updateTime;//更新时间
    private int pid;
    private int freeWordIndex;

    public BookSummary(JSONObject obj) {
        if (obj != null) {
            try {
                this.bookId = JsonHelper.optInt("bookid", obj);
                this.bookName = JsonHelper.optString("bookname", obj);
                this.imgId = JsonHelper.optString("imgid", obj);
                this.updateTime = JsonHelper.optString("updatetime", obj);
                // Unlike the other fields, pid is given 1 as its fallback argument and
                // freeWordIndex is given 0, through optIntOr with the short key "fwi".
                this.pid = JsonHelper.optIntOr("pid", obj, 1);
                this.freeWordIndex = JsonHelper.optIntOr("fwi", obj, 0);
            } catch (JSONException e) {
                // On failure, the fields assigned before the exception keep their values and the
                // rest keep their defaults.
                e.printStackTrace();
            }
        }
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getImgId() {
        return imgId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getPid() {
        return pid;
    }

    public int getFreeWordIndex() {
        return freeWordIndex;
    }

}
