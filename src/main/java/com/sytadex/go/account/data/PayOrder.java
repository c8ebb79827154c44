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
	public void a(int payType) { this.payType = payType; }
	/** the pay type */
	public int a() { return payType; }

	/** sets the order id */
	public void d(String id) { this.id = id; }
	/** the order id */
	public String d() { return id; }

	/** sets the buying app's package */
	public void c(String pkg) { this.packageName = pkg; }
	/** the buying app's package */
	public String f() { return packageName; }

	/** sets the trade number */
	public void a(String tn) { this.tn = tn; }

	/** sets the pay method */
	public void b(int method) { this.method = method; }

	/** sets the product icon */
	public void b(String iconUrl) { this.iconUrl = iconUrl; }

	/** sets the price in coins */
	public void c(int cost) { this.cost = cost; }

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
