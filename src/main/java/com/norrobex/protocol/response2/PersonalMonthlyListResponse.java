/*
 * Parses a paged personal monthly list. The constructor decodes the payload and reads the id,
 * title, total and page counters, then parseItems builds a PersonalMonthlyData for each "datalist"
 * element. Any exception during this, including a runtime one from an element constructor, becomes
 * a JSONException with a fixed message.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.PersonalMonthlyData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMonthlyListResponse implements ProtocolElement {
    private int funId;
    private String title;
    private int total;
    private List<PersonalMonthlyData> items;
    private int totalPage;
    private int currentPage;

    @Override
    public int getType() {
        return 20022;
    }

    public PersonalMonthlyListResponse(byte[] buffer) throws JSONException {
        String json = new String(buffer);
        try{
            JSONObject jo = new JSONObject(json);
            if(jo != null){
                funId = JsonHelper.optInt("funid",jo);
                title = JsonHelper.optString("title",jo);
                total = JsonHelper.optInt("total", jo);
                totalPage = JsonHelper.optInt("totalpage", jo);
                currentPage = JsonHelper.optInt("currentpage", jo);
                parseItems(jo);
            }
        }catch(Exception e){
            throw new JSONException("!!!!!DCPersonalMonthlyList解释JSON数据异常!!!!!");
        }
    }

    public void parseItems(JSONObject jo) throws JSONException {
        // An absent or JSON null "datalist" leaves items untouched, so it is null after
        // construction; an empty array gives an empty list.
        if (!jo.isNull("datalist")) {
            JSONArray ja = jo.getJSONArray("datalist");
            List<PersonalMonthlyData> list = new ArrayList<PersonalMonthlyData>();
            int num = ja.length();
            for (int i = 0; i < num; i++) {
                JSONObject obj = ja.getJSONObject(i);
                list.add(new PersonalMonthlyData(obj));
            }
            // Assigned only after the whole array is converted, so a failure on, say, the third of
            // five elements leaves any earlier list in place.
            items = list;
        }
    }

    public List<PersonalMonthlyData> getItems() {
        return items;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
