/*
 * Builds a category from a JSON object through JsonHelper, including an image element from
 * parseSubObject and a list of BookInfo from the "booklist" array. A null object leaves every
 * field at its default; a JSONException is printed, and fields read before it keep their values.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.response2.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
	private int id;
	private String name;
	private ImageElement attr;
	private List<BookInfo> bookList;
	private int midId;
	private int largeId;
	private long color;
	private int css;
	private String imgSrc;
	
	public Category(JSONObject json) {
		try {
			if (json != null) {
				id = JsonHelper.optInt("id", json);
				name = JsonHelper.optString("name", json);
				attr = JsonHelper.parseSubObject(json);
				parseBookList(json);
				
				this.midId = JsonHelper.optInt("midid", json);
				this.largeId = JsonHelper.optInt("largeid", json);
				this.color = JsonHelper.optLong("color", json);
				// A color of -1 is replaced with a fixed default.
				if(this.color == -1){
					this.color = 0x131031L;
				}
				this.css = JsonHelper.optInt("css", json);
				imgSrc = JsonHelper.optString("imgsrc", json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getImgSrc(){
	    return imgSrc;	
	}
	public void setBookList(List<BookInfo> bookList) {
		this.bookList = bookList;
	}

	/**
	 * Leaves bookList untouched when "booklist" is missing or JSON null. Every element must be an
	 * object, or getJSONObject throws and the constructor stops there.
	 */
	public void parseBookList(JSONObject json) throws JSONException {
		if (!json.isNull("booklist")) {
			JSONArray jsonArray = json.getJSONArray("booklist");
			List<BookInfo> list = new ArrayList<BookInfo>();
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				list.add(new BookInfo(jsonObject));
			}
			setBookList(list);
		}
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ImageElement getAttr() {
		return attr;
	}

	public int getMidId() {
		return midId;
	}

	public int getLargeId() {
		return largeId;
	}

	public long getColor() {
		return color;
	}

	public int getCss() {
		return css;
	}

}
