/*
 * Parses a paged app list and exposes each app's detail image through ElementWithImage. The
 * constructor keeps the decoded text as rawJson and reads the title, intro, update time and
 * paging. parseSoftList then builds one AppInfo per softlist element. getKind counts the entries,
 * and getImage(index) expects an index from 0 to getKind()-1.
 */
package com.norrobex.protocol.response2;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.protocol.data.AppInfo;
import com.norrobex.protocol.response.ElementWithImage;
import com.norrobex.protocol.elements.kinds.ImageElement;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftListResponse implements ElementWithImage {
	
	private String rawJson;
	private String title;
	private int total;
	private String intro;
	private int totalPage;
	private int currentPage;
	private String  updateTime;
	private List<AppInfo> softList;
	
	@SneakyThrows
	public SoftListResponse(byte[] data) {
		String jsonstr = new String(data);
		try {
			JSONObject obj = new JSONObject(jsonstr);
			// rawJson is stored only after the text parses, so getRawJson returns exactly the
			// string that was parsed.
			this.rawJson = jsonstr;
			
			if (obj != null) {
				this.title = JsonHelper.optString("title", obj);
				this.total = JsonHelper.optInt("total", obj);
				this.intro = JsonHelper.optString("intro", obj);
				this.totalPage = JsonHelper.optInt("totalpage", obj);
				this.currentPage = JsonHelper.optInt("currentpage", obj);
				this.updateTime = JsonHelper.optString("updatetime", obj);
				parseSoftList(obj);
			}
		} catch (JSONException e) {
			throw new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!");
		}
	}
	
	@SneakyThrows
	private void parseSoftList(JSONObject obj) {
		if (!obj.isNull("softlist")) {
			JSONArray softListJson = obj.getJSONArray("softlist");
			// The list field is assigned before it is filled. Without softlist it stays null, so
			// getKind returns 0 and getImage throws.
			this.softList = new ArrayList<AppInfo>();

			for (int i = 0, n = softListJson.length(); i < n; i++) {
				JSONObject objUp = softListJson.getJSONObject(i);
				AppInfo info = new AppInfo(objUp);
				this.softList.add(info);
			}
		}
	}

	@Override
	public int getType() {
		return 20015;
	}

	@Override
	public ImageElement getImage(int index) {
		// Returns the app's getDetail element; index 2 needs at least 3 entries.
		return this.softList.get(index).getDetail();
	}

	@Override
	public int getKind() {
		return (this.softList != null) ? this.softList.size() : 0;
	}

	public String getRawJson() {
		return rawJson;
	}

	public String getIntro() {
		return intro;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}

	public List<AppInfo> getSoftList() {
		return softList;
	}
}
