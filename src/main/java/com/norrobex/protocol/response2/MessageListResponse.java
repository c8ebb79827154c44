/*
 * Parses a paged message list. The constructor decodes the payload and reads the function id, the
 * total and the page counters, then calls parseItems, which builds a MessageInfo for each
 * "datalist" element and stores the list through setItems. Only JSONException is caught and
 * rethrown with a fixed message; other exceptions pass through.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse implements ProtocolElement {
    private int funId;
    private int total;
    private List<MessageInfo> items;
    private int totalPage;
    private int currentPage;

    @Override
    public int getType() {
        return 20018;
    }

    public void setItems(List<MessageInfo> e) {
        items = e;
    }

    @SuppressWarnings("deprecation")
    public MessageListResponse(byte[] buffer) throws JSONException {

        String json = new String(buffer);
        try{
            JSONObject jo = new JSONObject(json);
            if(jo != null){
                funId = JsonHelper.optInt("funid", jo);
                total = JsonHelper.optInt("total", jo);
                totalPage = JsonHelper.optInt("totalpage", jo);
                currentPage = JsonHelper.optInt("currentpage", jo);
                parseItems(jo);
            }
        }catch(JSONException e){
            throw new JSONException("!!!!!DCMessageList解释JSON数据异常!!!!!");
        }
    }

    public void parseItems(JSONObject jo) throws JSONException {
        // An absent or JSON null "datalist" leaves items as it was, which is null right after
        // construction. Callers paging with getCurrentPage and getTotalPage should expect a null
        // list as well as an empty one.
        if (!jo.isNull("datalist")) {
            JSONArray ja = jo.getJSONArray("datalist");
            List<MessageInfo> items = new ArrayList<MessageInfo>();
            int num = ja.length();
            for (int i = 0; i < num; i++) {
                JSONObject obj = ja.getJSONObject(i);
                items.add(new MessageInfo(obj));
            }
            setItems(items);
        }
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<MessageInfo> getItems() {
        return items;
    }
}
