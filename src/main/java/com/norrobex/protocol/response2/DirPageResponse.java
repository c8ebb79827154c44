/*
 * Parses a paged directory response. The constructor decodes the byte payload with the default
 * charset and reads the paging and book fields. It then hands the same JSONObject to parseDirList,
 * which turns each "dirlist" element into a PayInfo and stores the list through setItems. Any
 * exception in that sequence, including one thrown inside a PayInfo constructor, surfaces as a
 * JSONException with a fixed message. The no-argument constructor leaves every field at its Java
 * default, so items stays null until setItems or parseDirList is called.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.PayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirPageResponse implements ProtocolElement {
    private String href;
    private int bookId;
    private String bookName;
    private String title;
    private int total;
    private int totalPage;
    private int currentPage;
    private List<PayInfo> items;
    private String updateTime;

    @Override
    public int getType() {
        return 20004;
    }

    public void setItems(List<PayInfo> items) {
        this.items = items;
    }

    @SuppressWarnings("deprecation")
    public DirPageResponse(byte[] buffer) throws JSONException {

        String json = new String(buffer);
        try{
            JSONObject jo = new JSONObject(json);
            if(jo != null){
                href = JsonHelper.optString("href", jo);
                bookId = JsonHelper.optInt("bookid", jo);
                bookName = JsonHelper.optString("bookname", jo);
                title = JsonHelper.optString("title", jo);
                total = JsonHelper.optInt("total", jo);
                totalPage = JsonHelper.optInt("totalpage", jo);
                currentPage = JsonHelper.optInt("currentpage", jo);
                updateTime = JsonHelper.optString("updatetime", jo);
                parseDirList(jo);
            }
        }catch(Exception e){
            throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
        }
    }

    public void parseDirList(JSONObject jo) throws JSONException {
        // isNull is true both when "dirlist" is absent and when it holds JSON null. In either case
        // items keeps its previous value, which after the byte constructor is null rather than an
        // empty list.
        if (!jo.isNull("dirlist")) {
            // getJSONArray and getJSONObject throw JSONException when the value is not an array or
            // an element is not an object, which aborts the whole parse.
            JSONArray ja = jo.getJSONArray("dirlist");
            List<PayInfo> items = new ArrayList<PayInfo>();
            int num = ja.length();
            for (int i = 0; i < num; i++) {
                JSONObject obj = ja.getJSONObject(i);
                items.add(new PayInfo(obj));
            }
            setItems(items);
        }
    }

    @SuppressWarnings("unused")
	public DirPageResponse() {
    }

    @SuppressWarnings("unused")
	public int getTotal() {
        return total;
    }

    @SuppressWarnings("unused")
	public int getTotalPage() {
        return totalPage;
    }

    @SuppressWarnings("unused")
	public int getCurrentPage() {
        return currentPage;
    }

    public List<PayInfo> getItems() {
        return items;
    }

    @SuppressWarnings("unused")
	public String getUpdateTime() {
        return updateTime;
    }
}
