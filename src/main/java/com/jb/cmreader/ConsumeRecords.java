/*
 * Parses one page of consumption records from JSON: "totalp" holds the page count and each element
 * of "list" becomes a ConsumeRecord; the page number defaults to 1 and is only changed by the
 * caller.
 */
package com.jb.cmreader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 * 
 */
public class ConsumeRecords {

	private ArrayList<ConsumeRecord> records;
	private int totalPages;
	private int page = 1;

	public ConsumeRecords(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		this.totalPages = jsonObj.getInt("totalp");
		// Read before the page check, so a missing "list" throws JSONException even when totalp is
		// 0.
		JSONArray jArr = jsonObj.getJSONArray("list");
		// With totalp 0 or less, no list is built and getRecords returns null rather than an empty
		// list.
		if (this.totalPages > 0) {
			this.records = new ArrayList<ConsumeRecord>();
			for (int i = 0; i < jArr.length(); i++) {
				this.records.add(new ConsumeRecord(jArr.getJSONObject(i)));
			}
		}
	}

	public ArrayList<ConsumeRecord> getRecords() {
		return records;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	public int getTotalPages(){
		return this.totalPages;
	}
	
	public int getPage(){
		return page;
	}

	public class ConsumeRecord {
		private int ggId;
		private String price;
		private String bookName;
		private String menuName;
		private String addTime;
		private String version;
		private int flag;

		public ConsumeRecord(JSONObject jsonObj) throws JSONException {
			this.ggId = jsonObj.getInt("ggid");
			this.price = jsonObj.getString("price");
			this.bookName = jsonObj.getString("bookname");
			this.menuName = jsonObj.getString("menuname");
			this.addTime = jsonObj.getString("addtime");
			this.version = jsonObj.getString("version");
			this.flag = jsonObj.getInt("flag");
		}
		
		public float getPriceYuan(){
			// Treats price as hundredths: "150" gives 1.5f; a non-numeric string throws
			// NumberFormatException.
			return Float.parseFloat(price)/100;
		}
		
		public String getBookName(){
			return bookName;
		}

		/** 获得格式化后的时间 */
		public String getFormattedAddTime() {
			String time = "";
			try {
				// Parses with the old Date(String) constructor and formats as month-day
				// hour:minute; on any parse or format failure the stack trace is printed and "" is
				// returned.
				Date dt = new Date(addTime);
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
						Locale.CHINA);
				time = format.format(dt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return time;
		}

		public String getMenuName() {
			return menuName;
		}

		@Override
		public String toString() {
			return "CMRechargeRcord [ggId=" + ggId + ", price=" + price
					+ ", bookName=" + bookName + ", menuName=" + menuName
					+ ", addTime=" + addTime + ", version=" + version
					+ ", flag=" + flag + "]";
		}
	}

}
