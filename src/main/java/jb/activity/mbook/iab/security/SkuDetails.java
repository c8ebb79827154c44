/*
 * Parses one product listing JSON string into fields when constructed. A missing key becomes an
 * empty string through optString, and malformed JSON throws JSONException. toString returns the
 * raw JSON.
 */
package jb.activity.mbook.iab.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    String description;
    String itemType;
    String price;
    String productId;
    String title;
    String type;
    /**
     * The raw input is kept unchanged so toString can reproduce it.
     */
    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
	this.itemType = itemType;
	this.json = jsonSkuDetails;
	JSONObject o = new JSONObject(json);
	productId = o.optString("productId");
	type = o.optString("type");
	price = o.optString("price");
	title = o.optString("title");
	description =o.optString("description");
    }

    public String getProductId() {
    	return productId;
    }
    
    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
