/*
 * Turns a JSON bag listing into paging counters plus a list of BookSummary entries, one built per
 * array element. The constructor reads funid, hands the object to parseItems, then reads the page
 * numbers. A missing or null datalist leaves items null rather than empty, so callers must check
 * before iterating.
 */
package com.norrobex.protocol.response2;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.protocol.data.BookSummary;
import com.norrobex.protocol.response.ProtocolElement;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBagListResponse implements ProtocolElement {
    
    private int funId;
    private int total;
    private int totalPage;
    private int currentPage;
    
    private List<BookSummary> items;

    @SneakyThrows
    public BookBagListResponse(byte[] data) {
        String jsonstr = new String(data);

        try {
            JSONObject obj = new JSONObject(jsonstr);
            if (obj != null) {
                
                this.funId = JsonHelper.optInt("funid", obj);
                
                // parseItems assigns items through setItems only after every element is built, so
                // a bad element throws before any partial list is stored.
                parseItems(obj);
                
                this.total = JsonHelper.optInt("total", obj);
                this.totalPage = JsonHelper.optInt("totalpage", obj);
                this.currentPage = JsonHelper.optInt("currentpage", obj);
            }
        }
        catch (JSONException e) {
            throw new JSONException("!!!!!DCBookBagList解释JSON数据异常!!!!!");
        }
    }
    
    @Override
    public int getType() {
        return 20017;
    }
    
    public void setItems(List<BookSummary> items) {
        this.items = items;
    }
    
    @SneakyThrows
    public void parseItems(JSONObject obj) {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips the loop.
        if (!obj.isNull("datalist")) {
            JSONArray dataListJson = obj.getJSONArray("datalist");
            List<BookSummary> items = new ArrayList<BookSummary>();

            for (int i = 0, n = dataListJson.length(); i < n; i++) {
                // getJSONObject throws if an element is not an object, for example a bare number
                // in the array.
                JSONObject objUp = dataListJson.getJSONObject(i);
                BookSummary info = new BookSummary(objUp);
                items.add(info);
            }

            setItems(items);
        }
    }

    public List<BookSummary> getItems() {
        return this.items;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
