/*
 * Reads a book's id, name and isdown flag, plus a list of start/end index ranges, from JSON. It
 * extends JsonHelper so the static opt helpers can be called unqualified. Unlike the other
 * readers, indexes is required: getJSONArray throws when it is missing, and catching Exception
 * turns that or any other failure into a JSONException.
 */
package com.norrobex.protocol.response2;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.messages.Range;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirListResponse extends JsonHelper implements ProtocolElement {
	
	private int bookId = 0;
	private String bookName = "";
	private boolean down = false;
	private List<Range> indexes = new ArrayList<Range>();
	
	@SneakyThrows
	public DirListResponse(byte[] data) {
		
		String jsonText = new String(data);
		try {
			JSONObject obj = new JSONObject(jsonText);
			if (obj != null) {
				this.bookId = optInt("bookid", obj);
				this.bookName = optString("bookname", obj);
				this.down = optBoolean("isdown", obj);
				
				JSONArray array = obj.getJSONArray("indexes");
				for (int i = 0, n = array.length() ; i < n; i++) {
					JSONObject objUp = array.getJSONObject(i);
					Range range = new Range();
					range.start = optInt("start", objUp);
					range.end = optInt("end", objUp);
					this.indexes.add(range);
				}
			}
		} catch (Exception e) {
			throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
		}
	}
	
	@Override
	public int getType() {
		return 20033;
	}
	
	public int getBookId() {
		return bookId;
	}
	
	public String getBookName() {
		return bookName;
	}
	
	public boolean isDown() {
		return down;
	}
	
	public List<Range> getIndexes() {
		return indexes;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Range range : this.indexes) {
			builder.append(range.start);
			builder.append('-');
			builder.append(range.end);
			builder.append(';');
		}
		return builder.toString();
	}
}
