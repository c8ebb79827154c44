/*
 * Parses a fee list response. After decoding the payload and reading its string fields and the
 * "auto" flag, the constructor calls parseFeeList to build a FeeInfo for each "feelist" element,
 * then parseCouponInfo to wrap "couponsPurchaseInfo" in a CouponInfo. Only JSONException is caught
 * and replaced with a fixed-message one; other runtime exceptions, such as those from FeeInfo's
 * constructor, propagate unchanged. Both parse methods are public and can be called again on an
 * existing instance to replace the list or the coupon.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.FeeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeListResponse implements ProtocolElement {
    private String href;
    private String name;
    private String title;
    private String desc;
    private String url;
    private String balance;
    private String pname;
    private int auto;
    private List<FeeInfo> items;
    /**
     * Public, and left null when "couponsPurchaseInfo" is absent or JSON null, so callers of
     * getCouponInfo must check for null.
     */
    public CouponInfo couponInfo;

    @Override
    public int getType() {
        return 20008;
    }

    public void setItems(List<FeeInfo> e) {
        items = e;
    }

    @SuppressWarnings({ "deprecation", "unused" })
	public FeeListResponse(byte[] buffer) throws JSONException {

        String json = new String(buffer);
        try {
            JSONObject jo = new JSONObject(json);
            if (jo != null) {
                href = JsonHelper.optString("href", jo);
                name = JsonHelper.optString("name", jo);
                title = JsonHelper.optString("title", jo);
                desc = JsonHelper.optString("desc", jo);
                url = JsonHelper.optString("url", jo);
                balance = JsonHelper.optString("balance", jo);
                pname = JsonHelper.optString("pname", jo);
                auto = JsonHelper.optInt("auto", jo);
                parseFeeList(jo);
                parseCouponInfo(jo);
            }
        } catch (JSONException e) {
            throw new JSONException("!!!!!DCFeeList解释JSON数据异常!!!!!");
        }
    }

    public void parseCouponInfo(JSONObject jo) throws JSONException {
        if(!jo.isNull("couponsPurchaseInfo")){
            JSONObject jsonObject = jo.getJSONObject("couponsPurchaseInfo");
            couponInfo = new CouponInfo(jsonObject);
        }
    }

    public String getUrl() {
        return url;
    }

    public void parseFeeList(JSONObject jo) throws JSONException {
        // A missing or null "feelist" leaves items unchanged, so it is null after the byte
        // constructor; an empty array gives an empty list instead.
        if (!jo.isNull("feelist")) {
            JSONArray ja = jo.getJSONArray("feelist");
            List<FeeInfo> items = new ArrayList<FeeInfo>();
            int num = ja.length();
            for (int i = 0; i < num; i++) {
                JSONObject obj = ja.getJSONObject(i);
                items.add(new FeeInfo(obj));
            }
            setItems(items);
        }
    }

    /**
     * Leaves every reference field null and auto at 0.
     */
    public FeeListResponse() {
    }

    @SuppressWarnings("unused")
	public String getBalance() {
        return balance;
    }

    @SuppressWarnings("unused")
	public String getDesc() {
        return desc;
    }

    public String getHref() {
        return href;
    }

    public List<FeeInfo> getItems() {
        return items;
    }

    public String getPname() {
        return pname;
    }

    public CouponInfo getCouponInfo(){
        return couponInfo;
    }
}
