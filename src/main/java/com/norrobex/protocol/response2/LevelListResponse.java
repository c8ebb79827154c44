/*
 * Parses a level list response. The constructor decodes the payload, reads "href" and "guide", and
 * turns each element of the "uli" array into a LevelInfo, all inline rather than through a
 * separate parse method. A JSONException from any step is replaced with one carrying a fixed
 * message.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.LevelInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelListResponse implements ProtocolElement {
    private String href;
    private String guide;
    private List<LevelInfo> levels;

    @Override
    public int getType() {
        return 20035;
    }

    @SuppressWarnings("deprecation")
    public LevelListResponse(byte[] buffer) throws JSONException {

        String json = new String(buffer);
        try {
            JSONObject jo = new JSONObject(json);
            if (jo != null) {
                href = JsonHelper.optString("href", jo);
                guide = JsonHelper.optString("guide", jo);
                // When "uli" is absent or JSON null, levels stays null, so getLevels can return
                // null; an empty array yields an empty list.
                if (!jo.isNull("uli")) {
                    JSONArray ja = jo.getJSONArray("uli");
                    levels = new ArrayList<LevelInfo>();
                    int num = ja.length();
                    for (int i = 0; i < num; i++) {
                        JSONObject obj = ja.getJSONObject(i);
                        levels.add(new LevelInfo(obj));
                    }
                }
            }
        } catch (JSONException e) {
            throw new JSONException("!!!!!DCLevelGuide解释JSON数据异常!!!!!");
        }
    }

    @SuppressWarnings("unused")
	public String getGuide() {
        return guide;
    }

    public List<LevelInfo> getLevels() {
        return levels;
    }
}
