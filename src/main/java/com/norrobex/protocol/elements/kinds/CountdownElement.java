/*
 * Extends the button with a countdown: after the base fields are parsed, it reads bold, color and
 * two timestamps and stores the milliseconds between them in durationMillis, leaving a fixed label
 * in value.
 */
package com.norrobex.protocol.elements.kinds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * 倒计时的按钮
 */
public class CountdownElement extends ButtonElement {
	/** 和服务器的时间差 */
	public long durationMillis = 0;
	/** 服务器给的参数 */
	private String serverTime;
	/** 服务器给的参数 */
	private String countdowntime;

	public CountdownElement(JSONObject jsonObj) throws JSONException {
		// Runs first, so the value parsed there is replaced below whenever jsonObj is non-null.
		super(jsonObj);

		if (jsonObj != null) {
				bold = JsonHelper.optInt("isbold", jsonObj);// 粗体
				color = JsonHelper.optInt("color", jsonObj);// 颜色
				serverTime = JsonHelper.optString("servertime", jsonObj);// 服务器的时间
				countdowntime = JsonHelper.optString("countdowntime", jsonObj);// 倒计时的参数

				// 解释倒计时需要的毫秒
				if (serverTime != null && serverTime.length() > 0 && countdowntime != null && countdowntime.length() > 0) {
					// Both stamps use the same pattern and zone, so only their gap matters: an end
					// one hour after server time gives 3600000.
					SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date serverDate = sdfm.parse(serverTime);
						Date endDate = sdfm.parse(countdowntime);
						
						durationMillis = endDate.getTime() - serverDate.getTime();
						value = "99天99时99分99秒";
					} catch (ParseException e) {
						e.printStackTrace();
						// An unparseable stamp resets the span to zero and shows the all-zero
						// label.
						durationMillis = 0;
						value = "00天00时00分00秒";
					}
				} else {
					value = "00天00时00分00秒";
				}
		}
	}

	/**
	 * 获取元素类型
	 *
	 * @return 元素类型
	 */
	public int getType() {
		return 10007;
	}
}
