/*
 * Holds one monthly bundle offer read from JSON and passes it between Android components as a
 * Parcelable. The JSON constructor calls one parse method per key. Each assigns only when the key
 * is present and not JSON null, so absent keys keep the declared zero or empty defaults.
 * getBuyCount, getOldPrice, getState and getCoverUrl are second names over users, original, status
 * and the image path.
 */
package com.norrobex.protocol.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrobex.util.ResourceResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyData implements Parcelable {
	int bundleId = 0;
	String title = "";
	int original = 0;
	double price = 0.00;
	int users = 0;
	int status = 0;
	String infoUrl = "";
	String imgId = "";
	/**
	 * CREATOR must read the values in writeToParcel's order: bundleId, title, original, price,
	 * users, status, infoUrl, imgId, imgSrc, imageMid.
	 */
	public static final Parcelable.Creator<MonthlyData> CREATOR = new MonthlyDataCreator();
	private String imgSrc = "";
	private String imageMid = "";

	/**
	 * Passes imageMid before imgSrc to ResourceResolver, the same order BookInfo uses.
	 */
	public String getImagePath(Context context) {
		return ResourceResolver.resolveImagePath(context, imageMid, imgSrc);
	}

	public MonthlyData() {

	}

	/**
	 * The parse calls share one try block. If a key holds a value that cannot be converted, such
	 * as "users": "many", getInt throws and the exception is printed; infoUrl, status and the
	 * image fields then stay at their defaults. Numeric strings do convert, so "bundleid": "7"
	 * gives 7.
	 */
	public MonthlyData(JSONObject obj) {
		if (obj == null) {
			return;
		}
		try {
			parseBundleId(obj);
			parseTitle(obj);
			parseOriginal(obj);
			parsePrice(obj);
			parseUsers(obj);
			parseInfoUrl(obj);
			parseStatus(obj);
			parseImgId(obj);
			parseImgSrc(obj);
			parseImageMid(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getBundleId() {
		return bundleId;
	}

	public String getTitle() {
		return title;
	}

	public int getOriginal() {
		return original;
	}

	public double getPrice() {
		return price;
	}

	public int getUsers() {
		return users;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bundleId);
		dest.writeString(title);
		dest.writeInt(original);
		dest.writeDouble(price);
		dest.writeInt(users);
		dest.writeInt(status);
		dest.writeString(infoUrl);
		dest.writeString(imgId);
		dest.writeString(imgSrc);
		dest.writeString(imageMid);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public void setImageMid(String imageMid) {
		this.imageMid = imageMid;
	}

	/**
	 * JSONObject.isNull is true both for a missing key and for an explicit null, so either leaves
	 * the field unchanged.
	 */
	public void parseBundleId(JSONObject obj) throws JSONException {
		if (!obj.isNull("bundleid")) {
			bundleId = obj.getInt("bundleid");
		}
	}

	public void parseTitle(JSONObject obj) throws JSONException {
		if (!obj.isNull("title")) {
			title = obj.getString("title");
		}
	}

	public void parseOriginal(JSONObject obj) throws JSONException {
		if (!obj.isNull("original")) {
			original = obj.getInt("original");
		}
	}

	public void parsePrice(JSONObject obj) throws JSONException {
		if (!obj.isNull("price")) {
			price = obj.getDouble("price");
		}
	}

	public void parseUsers(JSONObject obj) throws JSONException {
		if (!obj.isNull("users")) {
			users = obj.getInt("users");
		}
	}

	public void parseInfoUrl(JSONObject obj) throws JSONException {
		if (!obj.isNull("infourl")) {
			setInfoUrl(obj.getString("infourl"));
		}
	}

	public void parseStatus(JSONObject obj) throws JSONException {
		if (!obj.isNull("status")) {
			setStatus(obj.getInt("status"));
		}
	}

	public void parseImgId(JSONObject obj) throws JSONException {
		if (!obj.isNull("imgid")) {
			setImgId(obj.getString("imgid"));
		}
	}

	public void parseImgSrc(JSONObject obj) throws JSONException {
		if (!obj.isNull("imgsrc")) {
			setImgSrc(obj.getString("imgsrc"));
		}
	}

	private void parseImageMid(JSONObject obj) throws JSONException {
		if (!obj.isNull("imagemid")) {
			setImageMid(obj.getString("imagemid"));
		}
	}

	public int getBuyCount() {
		return getUsers();
	}

	/**
	 * Returns the int field original, not price, which is a double.
	 */
	public int getOldPrice() {
		return getOriginal();
	}

	public int getState() {
		return getStatus();
	}

	public String getCoverUrl(Context context) {
		return getImagePath(context);
	}
}
