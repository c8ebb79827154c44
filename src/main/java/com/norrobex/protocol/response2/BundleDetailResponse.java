/*
 * Builds a bundle's detail record from a JSON byte payload. The constructor decodes the bytes with
 * the platform default charset, parses them with org.json, and fills each field through the helper
 * methods it inherits from JsonHelper. Any exception raised during parsing, runtime ones included,
 * is replaced by a JSONException carrying a fixed message, so callers never receive a partly built
 * object. The getters only return the parsed values.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleDetailResponse extends JsonHelper implements ProtocolElement {
    private int bundleId;
    private String title = "";
    private double price = 0;
    private int capacity= 0;
    private String href = "";
    private int original = 0;
    private int users = 0;
    private int status = 0;
    private String imgId;
    private String imgSrc = "";

    @Override
    public int getType() {
        return 20023;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getHref() {
        return href;
    }

    public int getOriginal() {
        return original;
    }

    public int getUsers() {
        return users;
    }

    public int getStatus() {
        return status;
    }

    @SuppressWarnings("deprecation")
    public BundleDetailResponse(byte[] buffer) throws JSONException {

        String json = new String(buffer);
        try{
            JSONObject jo = new JSONObject(json);
            if(jo != null){
                bundleId = optInt("bundleid", jo);
                title = optString("title", jo);
                price = optDouble("price", jo);
                capacity = optInt("capacity", jo);
                href = optString("href", jo);
                // The helper's double is cast to int, which truncates toward zero, so an
                // "original" of 12.9 is stored as 12 and -3.7 as -3.
                original = (int) optDouble("original", jo);
                users = optInt("users", jo);
                status = optInt("status", jo);
                imgId = optString("imgid", jo);
                imgSrc = optString("imgsrc", jo);
            }
        }catch(Exception e){
            throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
        }
    }

}
