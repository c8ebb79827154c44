/*
 * Holds one of the user's own monthly bundles, read from JSON and passed between Android
 * components as a Parcelable. The JSON constructor assigns each field through JsonHelper with no
 * exception handling, so anything thrown reaches the caller. The later getters are second names:
 * getDuration for capacity, getRemainDays for left, getMonthId for bundleId, getRenewUrl for href
 * and getCoverUrl for imgSrc.
 */
package com.norrobex.protocol.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMonthlyData implements Parcelable {
	int bundleId;
	String title;
	double price;
	int capacity;
	int left;
	String infoUrl;
	int status;
	/**
	 * CREATOR must read back the ten values in writeToParcel's order; bitmap is not written and
	 * stays in memory only.
	 */
	public static final Parcelable.Creator<PersonalMonthlyData> CREATOR = new PersonalMonthlyDataCreator();
	public Bitmap bitmap = null;
	String imgId = "";
	String imgSrc = "";
	String href = "";

	/**
	 * With this constructor imgId, imgSrc and href start empty, while title and infoUrl stay null.
	 */
	public PersonalMonthlyData() {

	}

	public PersonalMonthlyData(JSONObject obj) {
		if (obj == null) {
			return;
		}
			this.bundleId = JsonHelper.optInt("bundleid", obj);
			this.title = JsonHelper.optString("title", obj);
			this.price = JsonHelper.optDouble("price", obj);
			this.capacity = JsonHelper.optInt("capacity", obj);
			this.left = JsonHelper.optInt("left", obj);
			this.infoUrl = JsonHelper.optString("infourl", obj);
			this.status = JsonHelper.optInt("status", obj);
			this.imgId = JsonHelper.optString("imgid", obj);
			this.href = JsonHelper.optString("href", obj);
			this.imgSrc = JsonHelper.optString("imgsrc", obj);
	}

	public String getHref() {
		return href;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBundleId() {
		return bundleId;
	}

	public int getStatus() {
		return status;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTitle() {
		return title;
	}

	public double getPrice() {
		return price;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getLeft() {
		return left;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bundleId);
		dest.writeString(title);
		dest.writeDouble(price);
		dest.writeInt(capacity);
		dest.writeInt(left);
		dest.writeString(infoUrl);
		dest.writeInt(status);
		dest.writeString(imgId);
		dest.writeString(imgSrc);
		dest.writeString(href);
	}

	public int getDuration() {
		return capacity;
	}

	public int getState() {
		return status;
	}

	/**
	 * setState and setStatus write the same field.
	 */
	public void setState(int state) {
		this.status = state;
	}

	public int getRemainDays() {
		return left;
	}

	public String getCoverUrl() {
		return imgSrc;
	}

	public String getRenewUrl() {
		return href;
	}

	public int getMonthId() {
		return bundleId;
	}
}
