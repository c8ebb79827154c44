/*
 * Decodes a JSON content-list reply into DisplayAd items and keeps the original text. The
 * constructor reads the header fields type, funid, version and curtime, and builds the items
 * through parseItems from datalist. Only then does it store the raw string, so toString returns
 * the full payload of a response that parsed completely.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.DisplayAd;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentListResponse implements ProtocolElement {
    private int type;
    private int funId;
    private String version;
    private String curTime;
    private String raw = "";
    private List<DisplayAd> items;

    @SneakyThrows
    public ContentListResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            this.type = JsonHelper.optInt("type", json);
            this.funId = JsonHelper.optInt("funid", json);
            this.version = JsonHelper.optString("version", json);
            this.curTime = JsonHelper.optString("curtime", json);

            parseItems(json);

            // The local raw shadows the field; the field keeps its empty default until parsing has
            // finished.
            this.raw = raw;
        } catch (JSONException exc) {
            throw new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!");
        }
    }

    @SneakyThrows
    private void parseItems(JSONObject json) {
        // A missing or null datalist leaves items null, not an empty list.
        if (json.isNull("datalist") == false) {
            JSONArray itemsJson = json.getJSONArray("datalist");
            items = new ArrayList<DisplayAd>();
            int size = itemsJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject bjson = itemsJson.getJSONObject(i);
                DisplayAd it = new DisplayAd(bjson);
                items.add(it);
            }
        }
    }

    @Override
    public int getType() {
        // Prefers the parsed type and falls back to a fixed code only when it is 0: a parsed type
        // of 0 gives 20028, while a parsed type of 5 is returned as 5.
        return (type != 0) ? type : 20028;
    }

    public List<DisplayAd> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return raw;
    }
}
