/*
 * Parses one page of search keyword data from a JSON byte array into page counters, a time range
 * and a list of JsonHotWord entries. The constructor reads the scalar fields first and then hands
 * the same object to parseKeyList, after which the getters expose the results. A malformed
 * document makes the constructor throw a JSONException, while a failure inside the key list only
 * stops that list.
 */
package com.norrobex.search;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.protocol.response2.JsonHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeyPage {

	private List<JsonHotWord> keys = null;
	private int totalPage = 0;
	private int currentPage = 0;
	private String startTime = "";
	private String endTime = "";

	public SearchKeyPage(byte[] jsonData) {
		// The bytes are decoded with the platform default charset.
		String jsonStr = new String(jsonData);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				this.totalPage = JsonHelper.optInt("totalpage", jsonObject);// 总页数
				this.currentPage = JsonHelper.optInt("currentpage", jsonObject);// 当前页
				this.startTime = JsonHelper.optString("startime", jsonObject);// 开始时间
				this.endTime = JsonHelper.optString("endtime", jsonObject);// 结束时间
				this.parseKeyList(jsonObject);
			}
		} catch (JSONException e) {
			// 构造函数未声明异常,直接抛出受检异常
			throw SearchKeyPage.<RuntimeException>sneakyThrow(new JSONException("!!!!!DCFeeList解释JSON数据异常!!!!!"));
		}
	}

	private void parseKeyList(JSONObject jsonObject) {
		try {
			JSONArray jsonArr;
			// A missing or JSON-null keylist leaves keys as null, which getKeyCount reports as 0.
			if (!jsonObject.isNull("keylist")) {
				jsonArr = jsonObject.getJSONArray("keylist");
				keys = new ArrayList<JsonHotWord>();
				JSONObject object = null;
				int length = jsonArr.length();
				for (int i = 0; i < length; i++) {
					object = jsonArr.getJSONObject(i);
					JsonHotWord dcfee = new JsonHotWord(object);
					keys.add(dcfee);
				}
			}
		} catch (JSONException e) {
			// The list was already assigned, so entries parsed before a bad element are kept.
			e.printStackTrace();
		}
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public List<JsonHotWord> getKeys() {
		return this.keys;
	}

	public int getKeyCount() {
		return keys == null ? 0 : keys.size();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
