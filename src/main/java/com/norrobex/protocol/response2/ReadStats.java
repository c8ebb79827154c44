/*
 * Parses a reading-statistics JSON payload into counters, a read time with its unit, a category
 * map and per-hour counts. The read-time text is split into a number and one of three unit
 * markers. Categories are kept as name#count strings that the getters decode on each call, and
 * hours are laid out as hour/count pairs. Any exception while parsing is rethrown as a
 * JSONException the constructor does not declare.
 */
package com.norrobex.protocol.response2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.UrlParams;

/**
 * 阅读时间统计
 *
 */
public class ReadStats extends JsonHelper implements ProtocolElement {

	/**
	 * readTimeUnit only ever holds one of these three markers, starting at unitMinute.
	 */
	private final String unitMinute = "分钟";
	private final String unitHour = "小时";
	private final String unitDay = "天";

	private int win = 0;
	private int readBook = 0;
	private int finishBook = 0;
	private int review = 0;
	private int readTime = 0;
	private String readTimeUnit = unitMinute;
	private int readDay = 0;
	private String loveTime = "";
	private String averageTime = "";
	private String updateTime = "";
	private Map<String, String> categoryMap = new HashMap<String, String>();
	/**
	 * Holds 25 pairs for i from 0 to 24: index 2*i holds hour i and index 2*i+1 holds its count.
	 */
	private float[] hourlyCounts = new float[50];// 以每两个为一组，奇数为时间，偶数为对应时间阅读的书的次数(时间为周期的小时计)

	public ReadStats(byte[] bytes) {
		String receiveStr = new String(bytes);
		try {
			JSONObject jsonObject = new JSONObject(receiveStr);
			if (jsonObject != null) {
				win = optInt("win", jsonObject);
				readBook = optInt("readbook", jsonObject);
				finishBook = optInt("finishbook", jsonObject);
				review = optInt("review", jsonObject);
				String timeStr = optString("readtime", jsonObject);
				parseReadTime(timeStr);
				readDay = optInt("readday", jsonObject);
				loveTime = optString("lovetime", jsonObject);
				averageTime = optString("averagetime", jsonObject);
				updateTime = optString("updatetime", jsonObject);
				parseCategories(jsonObject);
				parseHours(jsonObject);
			}
		} catch (Exception e) {
			// Every exception lands here, including a ClassCastException when categoryMap or
			// hourMap is not an object.
			throw sneakyThrow(new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!"));
		}
	}

	/**
	 * Null or empty keys and values are dropped, so the map keeps only non-empty strings.
	 */
	private void putIfValid(Map<String, String> categoryMap, String i,
			String string) {
		if (i == null || string == null || i.equals("") || string.equals("")) {
			return;
		}
		categoryMap.put(i, string);
	}

	private void fillHour(float[] hourlyCounts, JSONObject hourMap, int i) {
		try {
			// Slot 24 repeats hour 0's count, relying on the ascending loop having already filled
			// it. With h0 = 5 the array ends 24, 5.
			if (i == 24) {
				hourlyCounts[i * 2] = 24;
				hourlyCounts[i * 2 + 1] = hourlyCounts[1];
			} else {
				// optInt runs before either slot is written, so a failing hour leaves both its
				// slots at 0.
				int value = JsonHelper.optInt("h" + i, hourMap);
				hourlyCounts[i * 2] = i;
				hourlyCounts[i * 2 + 1] = value;
			}
		} catch (Exception e) {
			// only JSON errors are swallowed here
			if (!(e instanceof JSONException)) {
				throw e;
			}
			e.printStackTrace();
		}
	}

	/**
	 * A missing categoryMap makes get throw and leaves the map empty. getString also throws on a
	 * missing c-key and stops the chain, so without c3 only c1 and c2 are kept.
	 */
	private void parseCategories(JSONObject json) {
		try {
			JSONObject categories = (JSONObject) json.get("categoryMap");
			if (categories != null) {
				// 依次赋值
				putIfValid(categoryMap, "c1", categories.getString("c1"));
				putIfValid(categoryMap, "c2", categories.getString("c2"));
				putIfValid(categoryMap, "c3", categories.getString("c3"));
				putIfValid(categoryMap, "c4", categories.getString("c4"));
				putIfValid(categoryMap, "c5", categories.getString("c5"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Units are tried in the order minute, hour, day. The text before the first match goes to
	 * UrlParams.parseInt with 0 as second argument; for example, "3" followed by unitHour gives 3
	 * in hours. Null, empty or unit-less text leaves readTime 0 in minutes.
	 */
	private void parseReadTime(String text) {
		if (text == null || text.equals("")) {
			return;
		}
		if (text.contains(unitMinute)) {
			readTimeUnit = unitMinute;
			int index = text.indexOf(unitMinute);
			String timestr = text.substring(0, index);
			readTime = UrlParams.parseInt(timestr, 0);
		} else if (text.contains(unitHour)) {
			readTimeUnit = unitHour;
			int index = text.indexOf(unitHour);
			String timestr = text.substring(0, index);
			readTime = UrlParams.parseInt(timestr, 0);
		} else if (text.contains(unitDay)) {
			readTimeUnit = unitDay;
			int index = text.indexOf(unitDay);
			String timestr = text.substring(0, index);
			readTime = UrlParams.parseInt(timestr, 0);
		}
	}

	private void parseHours(JSONObject json) {
		try {
			// A missing hourMap throws here and is only printed, leaving all 50 slots at 0.
			JSONObject hoursMap = (JSONObject) json.get("hourMap");
			if (hourlyCounts != null) {
				for (int i = 0; i < hourlyCounts.length / 2; i++) {
					fillHour(hourlyCounts, hoursMap, i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public int getType() {
        return 0;
    }

	/**
	 * Expects name#count: "Fiction#12" gives 12 via UrlParams.parseInt. An unknown key, "a#"
	 * (split drops the trailing empty part) or "a#b#c" give 0.
	 */
	public int getCategoryValue(String key) {
		int value = 0;
		if (categoryMap.get(key) != null) {
			String string = categoryMap.get(key);
			if (string != null && !string.equals("") && string.contains("#")) {
				String[] split = string.split("#");
				if (split.length == 2 && split[0] != null && !split[0].equals("") && split[1] != null
						&& !split[1].equals("")) {
					value = UrlParams.parseInt(split[1], 0);
				}
			}
		}
		return value;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * Uses the same shape check as getCategoryValue, returning the part before '#' or an empty
	 * string.
	 */
	public String getCategoryName(String key) {
		String name = "";
		if (categoryMap.get(key) != null) {
			String string = categoryMap.get(key);
			if (string != null && !string.equals("") && string.contains("#")) {
				String[] split = string.split("#");
				if (split.length == 2 && split[0] != null && !split[0].equals("") && split[1] != null
						&& !split[1].equals("")) {
					name = split[0];
				}
			}
		}
		return name;
	}

	/**
	 * Returns the internal array itself, so writes by the caller change this object's data.
	 */
	public float[] getHourlyCounts() {
		return hourlyCounts;
	}

	public String getReadTimeUnit() {
		return readTimeUnit;
	}

	public int getWin() {
		return win;
	}

	public int getReadBook() {
		return readBook;
	}

	public int getFinishBook() {
		return finishBook;
	}

	public int getReview() {
		return review;
	}

	public int getReadTime() {
		return readTime;
	}

	public int getReadDay() {
		return readDay;
	}

	public String getLoveTime() {
		return loveTime;
	}

	public String getAverageTime() {
		return averageTime;
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
