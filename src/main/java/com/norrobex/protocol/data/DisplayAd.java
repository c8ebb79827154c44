/*
 * Describes one display ad read from JSON: an image, a target url, how many times it may show, and
 * start and end times parsed into calendars. showIfInRange decides whether to show the ad now and,
 * when it does, counts the showing in LocalSettingStore under a key built from the app version and
 * the ad id. canShow compares that stored count with showCount.
 */
package com.norrobex.protocol.data;

import com.norrobex.AppConfig;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.SystemUtil;
import com.norrobex.protocol.response2.JsonHelper;

import java.util.Calendar;

import org.json.JSONObject;

public class DisplayAd {
	private int id;
	private String startTimeText;
	private String endTimeText;
	/** 展示图片 */
	private String imgSrc;
	/** 页面URl */
	private String url;
	// 允许显示的次数
	private int showCount;
	private Calendar startCalendar;
	private Calendar endCalendar;
	
	/**
	 * 每个版本启动后显示的次数不大于showCount
	 */
	public static final String displayTimeKeyPrefix="startDisplayTime_"+AppConfig.versionName+"_";

	public DisplayAd(JSONObject json) {
		if (json != null) {
			id = JsonHelper.optInt("id", json);
			startTimeText = JsonHelper.optString("starttime", json);
			endTimeText = JsonHelper.optString("endtime", json);
			imgSrc = JsonHelper.optString("imgsrc", json);
			url = JsonHelper.optString("url", json);
			showCount = JsonHelper.optInt("showcount", json);
			// 转换成时间
			parseTimes();

		}
	}

	/**
	 * Both texts must be non-empty; otherwise the calendars stay null and showIfInRange always
	 * returns null.
	 */
	private void parseTimes() {
		if (startTimeText != null && endTimeText != null && startTimeText.length() > 0
				&& endTimeText.length() > 0) {
			startCalendar = SystemUtil.parseDate(startTimeText, "yyyy-MM-dd HH:mm:ss");
			endCalendar = SystemUtil.parseDate(endTimeText, "yyyy-MM-dd HH:mm:ss");
		}
	}
	/**
	 * Returns this only when now lies strictly between the two full dates, its time of day lies
	 * between theirs inclusive, and canShow passes; it then adds one to the stored count. Times of
	 * day compare as HHMMSS numbers: 09:05:00 is 90500, so 14:30:07 (143007) falls inside 09:05:00
	 * to 18:00:00.
	 */
	public DisplayAd showIfInRange(Calendar now){
		if (now != null && startCalendar != null && endCalendar != null) {
			if(now.after(startCalendar)&& now.before(endCalendar)){
				int nowHour=now.get(Calendar.HOUR_OF_DAY);
				int nowMinute=now.get(Calendar.MINUTE);
				int nowSecond=now.get(Calendar.SECOND);
				int startHour=startCalendar.get(Calendar.HOUR_OF_DAY);
				int startMinute=startCalendar.get(Calendar.MINUTE);
				int startSecond=startCalendar.get(Calendar.SECOND);
				int endHour=endCalendar.get(Calendar.HOUR_OF_DAY);
				int endMinute=endCalendar.get(Calendar.MINUTE);
				int endSecond=endCalendar.get(Calendar.SECOND);
				String nowTimeText=""+(nowHour<10?"0"+nowHour:nowHour)+(nowMinute<10?"0"+nowMinute:nowMinute)+(
						nowSecond<10?"0"+nowSecond:nowSecond);

				String startTimeText=""+(startHour<10?"0"+startHour:startHour)+(startMinute<10?"0"+startMinute:startMinute)+(
						startSecond<10?"0"+startSecond:startSecond);

				String endTimeText=""+(endHour<10?"0"+endHour:endHour)+(endMinute<10?"0"+endMinute:endMinute)+(
						endSecond<10?"0"+endSecond:endSecond);
				
				long nowTime=Long.parseLong(nowTimeText);
				long startTime=Long.parseLong(startTimeText);
				long endTime=Long.parseLong(endTimeText);
				
				if(nowTime>=startTime&&nowTime<=endTime){
					if (canShow()) {
						int showCount = LocalSettingStore.getInstance().getInt(displayTimeKeyPrefix+id, 0);
						// 增加一次显示次数
						LocalSettingStore.getInstance().putInt(displayTimeKeyPrefix+id, showCount+1);
	                    return this;
	                }
				}
			}
		}
		return null;
	}
	/**
	 * The limit applies only with a non-empty url and a positive showCount; otherwise the ad may
	 * always show.
	 */
	public boolean canShow() {
		// 判断显示次数是否超过上限
		if (url != null && url.length() > 0 && showCount>0) {
			int alreadyShowCount = LocalSettingStore.getInstance().getInt(
					displayTimeKeyPrefix+id, 0);
			if(alreadyShowCount<showCount){
				return true;
			}
			return false;
		}
		return true;
	}
	public String getImgSrc() {
		return imgSrc;
	}
	public String getUrl() {
		return url;
	}
	
}
