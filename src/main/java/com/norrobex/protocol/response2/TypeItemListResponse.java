/*
 * Decodes a JSON reply with type, funid and a datalist of entries, turning each entry into a
 * FaceInfo. parseItems assembles the whole list before assigning it, so items is either null, when
 * datalist is missing or null, or the complete parsed list.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.FaceInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeItemListResponse implements ProtocolElement {
    private int type;
    private int funId;
    private List<FaceInfo> items = null;

    @SneakyThrows
    public TypeItemListResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            if (json != null) {
                this.type = JsonHelper.optInt("type", json);
                this.funId = JsonHelper.optInt("funid", json);
                parseItems(json);
            }
        } catch (JSONException exc) {
            // Replaces any JSONException with a new one carrying a fixed message; the original is
            // not attached as the cause.
            throw new JSONException("!!!!!DCTypeList解释JSON数据异常!!!!!");
        }
    }

    @SneakyThrows
    private void parseItems(JSONObject json) {
        if (json.isNull("datalist") == false) {
            JSONArray itemsJson = json.getJSONArray("datalist");
            List<FaceInfo> type = new ArrayList<FaceInfo>();
            int size = itemsJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject bjson = itemsJson.getJSONObject(i);
                FaceInfo item = new FaceInfo(bjson);
                type.add(item);
            }
            this.items = type;
        }
    }

    @Override
    public int getType() {
        // Fixed code; the parsed type field is not consulted here.
        return 20024;
    }

    public List<FaceInfo> getItems() {
        return items;
    }

}
