/*
 * Parses a paged monthly list. The constructor decodes the payload and reads the id, title and
 * page counters, then builds the "datalist" entries into MonthlyData objects through parseItems,
 * and finally reads the "imgsrc" image source and the "intro" text. Every exception, not just
 * JSONException, is turned into a JSONException with a fixed message, so a failing MonthlyData
 * constructor also ends construction that way.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.MonthlyData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyListResponse implements ProtocolElement {
    private int funId;
    private String title;
    private int total;
    private List<MonthlyData> items;
    private int totalPage;
    private int currentPage;
    private String imgSrc;
    private String intro;

    @Override
    public int getType() {
        return 20021;
    }

    public MonthlyListResponse(byte[] buffer) throws JSONException {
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
                imgSrc = JsonHelper.optString("imgsrc", jo);
                intro = JsonHelper.optString("intro", jo);
            }
        }catch(Exception e){
            throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
        }
    }

    /**
     * The list is built locally and assigned to items only after every element has parsed. A
     * failure part way through therefore leaves items unchanged when this method is called again
     * on an existing instance.
     */
    public void parseItems(JSONObject jo) throws JSONException {
        if (!jo.isNull("datalist")) {
            JSONArray ja = jo.getJSONArray("datalist");
            List<MonthlyData> list = new ArrayList<MonthlyData>();
            int num = ja.length();
            for (int i = 0; i < num; i++) {
                JSONObject obj = ja.getJSONObject(i);
                list.add(new MonthlyData(obj));
            }
            items = list;
        }
    }

    public String getTitle() {
        return title;
    }

    public List<MonthlyData> getItems() {
        return items;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getIntro() {
        return intro;
    }
}
