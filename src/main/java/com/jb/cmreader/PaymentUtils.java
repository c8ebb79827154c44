/*
 * Builds order data for the SDK purchase flow. checksum gives a CRC32 over user id, content id and
 * item id. buildOrderParams adds a timestamp, the SDK redirect URI and a query string from
 * buildQueryString, then asks the SDK for the order post data. It returns null when no user id is
 * set.
 */
package com.jb.cmreader;

import com.obletec.sdk.ObleTec;
import com.norrobex.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * 支付辅助类
 */
public class PaymentUtils {

	/**
	 * 获取长校验值
	 */
	public static long checksum(String gg, String contentID,
			String consumeItemId) {

		// Missing or empty parts are replaced by their marker, then "&^@" is always appended: gg
		// "u1", empty contentID and item "c9" hash "u1^c9&^@". getBytes uses the platform default
		// charset, and the result lies in 0 to 2^32-1.
		CRC32 crc = new CRC32();
		// 字符串缓冲区方便于内容的修改
		StringBuffer sbCRC = new StringBuffer();
		// 首先判断三个参数是否存在，分别是用户唯一标识、内容ID和计费点或者章节ID
		// 如果不存在，那么使用&、^和@进行替换位置

		// 用户标识的标识位是&，内容ID的标识位是^，计费点的标识位是@；
		if (gg != null && !"".equals(gg)) {
			sbCRC.append(gg);
		} else {
			sbCRC.append("&");
		}
		
		if (contentID != null && !"".equals(contentID)) {
			sbCRC.append(contentID);
		} else {
			sbCRC.append("^");
		}

		if (consumeItemId != null && !"".equals(consumeItemId)) {
			sbCRC.append(consumeItemId);
		} else {
			sbCRC.append("@");
		}

		sbCRC.append("&").append("^").append("@");
		crc.update(sbCRC.toString().getBytes());

		return crc.getValue();
	}

	private static String formatVersion(String version) {
		if (version != null && !"".equals(version)) {
			// Drops the dots: "2.3.1" becomes "231"; a version without dots comes back unchanged,
			// and null or empty gives null.
			String[] verArry = version.split("\\.");
			StringBuffer sb = new StringBuffer();
			sb.delete(0, sb.length());
			for (int i = 0; i < verArry.length; i++) {
				sb.append(verArry[i]);
			}
			return sb.toString();
		} else
			return null;
	}

	/**
	 * 构造orderPostParamData参数
	 * 
	 * @param contentID
	 *            内容ID
	 * @return 参数化URL
	 */
	public static String buildOrderParams(String contentID,
			String consumeItemId, String chargeMode, String bookname, String menuname) {

		// 构造orderPostParamData的参数
		// 首先，进行签名，获得长校验码,第一个访问接口的参数
		long checkSum = checksum(AppConfig.getUserId(), contentID,
				consumeItemId);
		// Computed even without a user id, in which case "&" stands for the user, but then it is
		// not used.
		String ggCRC = String.valueOf(checkSum);

		// 第二个访问接口的参数是时间戳
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());
		// Local time as 14 digits, year through seconds.
		String timeStamp = formatter.format(curDate);

		// 共享参数，跳转的URL地址，以redirect_uri的字样表示
		String accessUrl = ObleTec.getInstance().getRedirectUri();

		String orderPostParamData = null;

		// With no user id, the order data stays null and the SDK is not asked.
		if (AppConfig.getUserId() != null && !"".equals(AppConfig.getUserId())) {
			// 其他参数，以parameters的字样表示
			HashMap<String, String> hmParams = new HashMap<String, String>();
			 hmParams.put("client_id", ObleTec.getInstance().getClientID());
			 hmParams.put("gg", AppConfig.getUserId());
			 hmParams.put("chargeMode", chargeMode);
			 hmParams.put("channel", AppConfig.channel);
			if(formatVersion(AppConfig.versionName) != null){
				hmParams.put("verid", formatVersion(AppConfig.versionName));
			}
			try {
					// Only these two values are URL-encoded; a null bookname or menuname throws
					// NullPointerException, which this catch does not handle.
					hmParams.put("bookname", URLEncoder.encode(bookname, "UTF-8"));
					hmParams.put("menuname", URLEncoder.encode(menuname, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
			}
			 
			String parameters = buildQueryString(hmParams);
			// 支付方式编码
			String paymentMode = ObleTec.getInstance().getChannelCode();
			// 生成用于订购的参数化URL
			orderPostParamData = ObleTec.getInstance().getOrderPostParamData(
					ggCRC, timeStamp, contentID, consumeItemId, accessUrl, parameters, "ok", paymentMode);
		}
		return orderPostParamData;
	}

	/**
	 * 将Map数据参数化成URL字符串
	 */
	public static String buildQueryString(Map<String, String> params) {

		StringBuilder sb = new StringBuilder();
		// 添加固定的前缀
		sb.append(AppConfig.paramsPrefix);

		// An empty map returns only the prefix; keys and values are joined raw, so a null value
		// gives "key=null", and HashMap iteration order decides the order: {a=1,b=2} may give
		// prefix+"a=1&b=2" or prefix+"b=2&a=1".
		if (params.size() > 0) {
			Set<Entry<String, String>> entrys = params.entrySet();

			for (Iterator<Entry<String, String>> it = entrys.iterator(); it
					.hasNext();) {
				Entry<String, String> entry = it.next();

				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(key + "=" + value);
				if (it.hasNext()) {
					sb.append("&");
				}
			}
		}

		return sb.toString();
	}

}
