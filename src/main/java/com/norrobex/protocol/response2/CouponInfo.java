/*
 * Holds one coupon entry, read field by field from a JSONObject through JsonHelper's static
 * accessors; FeeListResponse builds it from the "couponsPurchaseInfo" object.
 */
package com.norrobex.protocol.response2;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponInfo {
    private int couponsId;
    private String name;
    private String type;
    private int balance;
    private int discount;

    /**
     * A null object leaves every field at 0 or null.
     */
    public CouponInfo(JSONObject jsonObject) {
        if(jsonObject != null){
                // Keys are read in camelCase here, unlike the lowercase keys the response classes
                // use.
                couponsId = JsonHelper.optInt("couponsId", jsonObject);
                name = JsonHelper.optString("name", jsonObject);
                type = JsonHelper.optString("type", jsonObject);
                balance = JsonHelper.optInt("balance", jsonObject);
                discount = JsonHelper.optInt("discount", jsonObject);
        }
    }

    public int getCouponsId() {
        return couponsId;
    }

    public String getType() {
        return type;
    }

    public int getBalance() {
        return balance;
    }

    public int getDiscount() {
        return discount;
    }
}
