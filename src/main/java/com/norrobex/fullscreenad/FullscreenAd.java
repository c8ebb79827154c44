/*
 * Holds one fullscreen ad decoded from JSON bytes. The constructor reads each field through
 * JsonHelper, then turns the start and end strings into Calendar objects that FullscreenAdManager
 * compares with the current time. Position selects which screen types may show the ad, and
 * showCount and showTime limit how often and how long. The cimg and rimg URLs pick the image for
 * type 3 versus the other types.
 */
package com.norrobex.fullscreenad;

import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.SystemUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 开屏广告
 *
 */
public class FullscreenAd {
	/**
	 * 识别码
	 */
	private int id = 0;
	/**
	 * 图片类型
	 */
	private int type;
	/** 
	 * 显示位置
	 */
	private int position = 0;
	/**
	 * 每用户显示次数
	 */
	private int showCount = 0;
	/**
	 * 显示时间(单位s)
	 */
	private int showTime = 0;
	/**
	 * 开屏起始时间
	 */
	private String startTime;
	/**
	 * 开屏结束时间
	 */
	private String endTime;
	/**
	 * 位置3使用的广告展示图片地址
	 */
	private String cImage = "";
	/**
	 * 其他位置使用的广告展示图片地址
	 */
	private String rImage = "";
	/**
	 * 广告内容
	 */
	private String content;
	/**
	 * 开屏广告链接地址
	 */
	private String url;
	/**
	 * 按钮文字
	 */
	private String btText;
	
	/**
	 * 广告起始时间
	 */
	private Calendar startCalendar;
	/**
	 * 广告结束时间
	 */
	private Calendar endCalendar;
	
	// 原始json数据
	private String rawJson;

	public String getUrl() {
		return url;
	}
	
	public int getShowCount() {
		return showCount;
	}

	public int getShowTime() {
		return showTime;
	}
	
	public FullscreenAd(byte fullscreenAdData[]) throws JSONException {
		// The bytes are decoded with the platform default charset, matching the String.getBytes()
		// call FullscreenAdManager uses to build this object.
		String jsonString = new String(fullscreenAdData);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {
				this.id = JsonHelper.optInt("id", jsonObject);
				this.type = JsonHelper.optInt("type", jsonObject);
				this.position = JsonHelper.optInt("position", jsonObject);
				this.showCount = JsonHelper.optInt("showcount", jsonObject);
				this.showTime = JsonHelper.optInt("showtime", jsonObject);
				this.startTime = JsonHelper.optString("starttime", jsonObject);
				this.endTime = JsonHelper.optString("endtime", jsonObject);
				this.cImage = JsonHelper.optString("cimg", jsonObject);
				this.rImage = JsonHelper.optString("rimg", jsonObject);
				this.content = JsonHelper.optString("content", jsonObject);
				this.url = JsonHelper.optString("url", jsonObject);
				this.btText = JsonHelper.optString("bt_text", jsonObject);

				parseTimes();
				
			}
			this.rawJson = jsonString;
		} catch (JSONException e) {
			// Any parse failure becomes a new JSONException with a fixed message, so callers lose
			// the original cause but still get a checked exception.
			throw new JSONException("!!!!!DCRecList解释JSON数据异常!!!!!");
		}
	}
	
	private void parseTimes() {
		// Both bounds must be non-empty; otherwise both Calendars stay null and canShow treats the
		// ad as not showable.
		if (startTime != null && endTime != null && startTime.length() > 0 && endTime.length() > 0) {
			this.startCalendar = SystemUtil.parseDate(this.startTime, "yyyy-MM-dd HH:mm:ss");
			this.endCalendar = SystemUtil.parseDate(this.endTime, "yyyy-MM-dd HH:mm:ss");
		}
	}


	public int getId() {
		return id;
	}


	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}


	public String getRImage() {
		return rImage;
	}


	public String getCImage() {
		return cImage;
	}

	public Calendar getStartCalendar() {
		return startCalendar;
	}


	public Calendar getEndCalendar() {
		return endCalendar;
	}
	
}
