/*
 * Reads a paged JSON reply whose recordlist holds plain strings. The constructor pulls href,
 * title, the paging counters and dtype, then parseRecords copies each array element as a String
 * into a new list and installs it through setRecords. A JSONException from any step is replaced by
 * a new JSONException with a fixed message.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListResponse implements ProtocolElement {
    private int totalPage;
    private int currentPage;
    private int dtype;
    private String href;
    private String title;
    private List<String> records;

    @SneakyThrows
    public RecordListResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            if (json != null) {
                href = JsonHelper.optString("href", json);
                title = JsonHelper.optString("title", json);
                totalPage = JsonHelper.optInt("totalpage", json);
                currentPage = JsonHelper.optInt("currentpage", json);

                dtype = JsonHelper.optInt("dtype", json);

                parseRecords(json);
            }
        } catch (JSONException exc) {
            throw new JSONException("!!!!!DCRecordList解释JSON数据异常!!!!!");
        }
    }

    @Override
    public int getType() {
        // Fixed code; none of the parsed fields influence it.
        return 20011;
    }

    public void setRecords(List<String> records) {
        this.records = records;
    }

    @SneakyThrows
    public void parseRecords(JSONObject json) {
        // When recordlist is missing or null, setRecords is never called and getRecords returns
        // null; an empty array instead yields an empty list.
        if (json.isNull("recordlist") == false) {
            JSONArray recordsJson = json.getJSONArray("recordlist");
            // The list is filled completely before setRecords, so a failure midway never leaves a
            // partial list in the field.
            List<String> records = new ArrayList<String>();
            int size = recordsJson.length();
            for (int i = 0; i < size; i++) {
                String bjson = recordsJson.getString(i);
                records.add(bjson);
            }
            setRecords(records);
        }
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<String> getRecords() {
        return records;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
