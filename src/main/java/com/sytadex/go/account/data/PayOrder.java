package com.sytadex.go.account.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.sytadex.go.account.constant.AccountConstants;

/**
 * An in-app purchase order paid with the account's coins.
 */
public class PayOrder {
	private final String name;
	private final int value;
	private int payType;
	private String id;
	private String packageName;
	private String tn;
	private int method;
	private String iconUrl;
	private int cost;
	private int type = 1;
	private String clientId = "YOUR_CLIENT_ID";
	private String clientSecret = "YOUR_CLIENT_SECRET";
	private int version = AccountConstants.VERSION;

	public PayOrder(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/** sets the pay type */
	public void setPayType(int payType) { this.payType = payType; }
	/** the pay type */
	public int getPayType() { return payType; }

	/** sets the order id */
	public void setId(String id) { this.id = id; }
	/** the order id */
	public String getId() { return id; }

	/** sets the buying app's package */
	public void setPackageName(String pkg) { this.packageName = pkg; }

	/** sets the trade number */
	public void setTradeNo(String tn) { this.tn = tn; }

	/** sets the pay method */
	public void setMethod(int method) { this.method = method; }

	/** sets the product icon */
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

	/** sets the price in coins */
	public void setCost(int cost) { this.cost = cost; }

	public String getName() { return name; }
	public int getValue() { return value; }
	public int getCost() { return cost; }
	public String getPackageName() { return packageName; }
	public int getType() { return type; }
	public String getClientId() { return clientId; }
	public String getClientSecret() { return clientSecret; }
	public int getVersion() { return version; }

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("pkg", packageName);
			json.put("tn", tn);
			json.put("method", method);
			json.put("icon", iconUrl);
			json.put("cost", cost);
			json.put("name", name);
			json.put("paytype", payType);
			json.put("value", value);
		} catch (JSONException e) {
			// fixed keys: cannot happen
		}
		return json;
	}
}
