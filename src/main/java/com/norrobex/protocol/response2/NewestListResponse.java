/*
 * Parses a list of book menus. The constructor decodes the payload and reads "funid", and
 * parseItems converts each "menulist" element into a BookMenu stored through setItems. Only
 * JSONException is rewrapped with a fixed message; other exceptions propagate unchanged.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.BookMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewestListResponse implements ProtocolElement {
    private int funId;
    private List<BookMenu> items;

    @Override
    public int getType() {
        return 20019;
    }

    public void setItems(List<BookMenu> e) {
        items = e;
    }

    @SuppressWarnings("deprecation")
    public NewestListResponse(byte[] buffer) throws JSONException {

        String json = new String(buffer);
        try{
            JSONObject jo = new JSONObject(json);
            if(jo != null){
                funId = JsonHelper.optInt("funid", jo);
                parseItems(jo);
            }
        }catch(JSONException e){
            throw new JSONException("!!!!!DCNewestList解释JSON数据异常!!!!!");
        }
    }

    public void parseItems(JSONObject jo) throws JSONException {
        // With "menulist" absent or JSON null, items is left as before, so getItems returns null
        // after construction; an empty array gives an empty list.
        if (!jo.isNull("menulist")) {
            JSONArray ja = jo.getJSONArray("menulist");
            List<BookMenu> items = new ArrayList<BookMenu>();
            int num = ja.length();
            for (int i = 0; i < num; i++) {
                JSONObject obj = ja.getJSONObject(i);
                items.add(new BookMenu(obj));
            }
            setItems(items);
        }
    }

    public List<BookMenu> getItems() {
        return items;
    }
}
