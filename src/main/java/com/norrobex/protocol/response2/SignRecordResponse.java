/*
 * Parses a paged JSON list of sign-in history entries. The constructor reads title and the paging
 * counters, then parseSignRecords appends one SignRecord for each object in signrecord, mapping
 * signtitle, signtime and signcontent onto its fields. signRecords starts as an empty list, so the
 * getters report zero entries rather than null when the array is missing.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到记录
 *
 */
public class SignRecordResponse implements ProtocolElement {
    private String title;
    private int totalPage;
    private int currentPage;
    private ArrayList<SignRecord> signRecords = new ArrayList<SignRecord>();

    /**
     * An inner, non-static class, so each instance belongs to an enclosing SignRecordResponse and
     * is created from inside it; its fields default to empty strings rather than null.
     */
    public class SignRecord {
        public String time = "";
        public String signTitle = "";
        public String content = "";
    }

    @SneakyThrows
    public SignRecordResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            if (json != null) {
                title = JsonHelper.optString("title", json);
                totalPage = JsonHelper.optInt("totalpage", json);
                currentPage = JsonHelper.optInt("currentpage", json);
                parseSignRecords(json);
            }
        } catch (JSONException exc) {
            throw new JSONException("!!!!!DCRecordList解释JSON数据异常!!!!!");
        }
    }

    @Override
    public int getType() {
        return 20036;
    }

    /**
     * Appends to signRecords instead of replacing it, so calling this again on the same object
     * adds the entries a second time.
     */
    @SneakyThrows
    public void parseSignRecords(JSONObject json) {
        if (json.isNull("signrecord") == false) {
            JSONArray jsonArray = json.getJSONArray("signrecord");

            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                // The element is cast directly; a non-object element throws ClassCastException,
                // which is not a JSONException and therefore passes through the constructor's
                // catch unchanged.
                JSONObject signObj = (JSONObject) jsonArray.get(i);
                if (signObj != null) {
                    SignRecord signRecord = new SignRecord();
                    signRecord.signTitle = JsonHelper.optString("signtitle", signObj);
                    signRecord.time = JsonHelper.optString("signtime", signObj);
                    signRecord.content = JsonHelper.optString("signcontent", signObj);
                    signRecords.add(signRecord);
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public ArrayList<SignRecord> getSignRecords() {
        return signRecords;
    }

    public int getSignRecordCount() {
        return signRecords.size();
    }
}
