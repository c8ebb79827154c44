/*
 * Holds one recommendation block: link, title, style, description, icon, colour, subtitle, dot
 * fields and a list of RecInfo entries read from a "reclist" array. It can be built empty, from a
 * JSON string, from bytes or from a parsed JSONObject. The string and byte forms rethrow parse
 * errors as an undeclared JSONException, while the JSONObject form prints them and keeps what it
 * had read. getKind and getImage expose the RecInfo list as images.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.data.VoteQuestion;
import com.norrobex.protocol.response.ElementWithImage;
import com.norrobex.protocol.elements.kinds.ImageElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecBlock implements ElementWithImage {
	private String href;
	private String title;
	private int style;
	private String description;
	private String icon;
	private String defaultColor;
	private String subtitle;
	private String updateTime;
	private String dotId;
	private String dotStyle;
	private String tabDot;
	private List<RecInfo> recInfos;
	private VoteQuestion info;
	public String rawJson;

	public RecBlock() {
	}

	/**
	 * Unlike the byte-array form, this leaves updateTime and rawJson unset.
	 */
	public RecBlock(String receiveStr) {
		try {
			JSONObject jsonObject = new JSONObject(receiveStr);
			if (jsonObject != null) {
				href = JsonHelper.optString("href", jsonObject);
				title = JsonHelper.optString("title", jsonObject);
				style = JsonHelper.optInt("style", jsonObject);
				description = JsonHelper.optString("description", jsonObject);
				icon = JsonHelper.optString("icon", jsonObject);
				defaultColor = JsonHelper.optString("defaultcolor", jsonObject);
				subtitle = JsonHelper.optString("subtitle", jsonObject);
				dotId = JsonHelper.optString("dotId", jsonObject);
				dotStyle = JsonHelper.optString("dotStyle", jsonObject);
				tabDot = JsonHelper.optString("tabDot", jsonObject);

				parseRecList(jsonObject);
			}
		} catch (JSONException e) {
			throw sneakyThrow(new JSONException("!!!!!DCRecList解释JSON数据异常!!!!!"));
		}
	}

	/**
	 * Only this constructor reads "updatetime" and keeps the source text. The bytes are decoded
	 * with the platform default charset, and rawJson is set only after parsing succeeds.
	 */
	public RecBlock(byte[] array) {
		String jsonText = new String(array);
		try {
			JSONObject json = new JSONObject(jsonText);
			if (json != null) {
				href = JsonHelper.optString("href", json);
				title = JsonHelper.optString("title", json);
				style = JsonHelper.optInt("style", json);
				updateTime = JsonHelper.optString("updatetime", json);
				description = JsonHelper.optString("description", json);
				icon = JsonHelper.optString("icon", json);
				defaultColor = JsonHelper.optString("defaultcolor", json);
				subtitle = JsonHelper.optString("subtitle", json);
				dotId = JsonHelper.optString("dotId", json);
				dotStyle = JsonHelper.optString("dotStyle", json);
				tabDot = JsonHelper.optString("tabDot", json);

				parseRecList(json);
			}

			rawJson = jsonText;
			return;
		} catch (JSONException jsonexception) {
			throw sneakyThrow(new JSONException("!!!!!DCRecList解释JSON数据异常!!!!!"));
		}
	}

	@Override
	public int getType() {
		return 20009;
	}

	@Override
	public ImageElement getImage(int i) {
		// Precondition: i must be below getKind(). With no "reclist" parsed, recInfos is null and
		// this throws a NullPointerException.
		return recInfos.get(i).getCover();
	}

	public RecBlock(JSONObject jsonobject) {
		try {
			// A null object leaves every field at its default: strings null and style 0.
			if (jsonobject != null) {
				href = JsonHelper.optString("href", jsonobject);
				title = JsonHelper.optString("title", jsonobject);
				style = JsonHelper.optInt("style", jsonobject);
				description = JsonHelper.optString("description", jsonobject);
				icon = JsonHelper.optString("icon", jsonobject);
				defaultColor = JsonHelper.optString("defaultcolor", jsonobject);
				subtitle = JsonHelper.optString("subtitle", jsonobject);
				dotId = JsonHelper.optString("dotId", jsonobject);
				dotStyle = JsonHelper.optString("dotStyle", jsonobject);
				tabDot = JsonHelper.optString("tabDot", jsonobject);
				
				parseRecList(jsonobject);

			}
		} catch (Exception e) {
			// parseRecList passes JSON errors on unchecked; only those are swallowed
			if (!(e instanceof JSONException)) {
				throw e;
			}
			// Fields read before the failure keep their values. recInfos stays unset because it is
			// assigned only after the whole list parses.
			e.printStackTrace();
		}
	}

	public void setInfo(VoteQuestion voteQuestion) {
		info = voteQuestion;
	}

	public void setRecInfos(List<RecInfo> recInfos) {
		this.recInfos = recInfos;
	}

	/**
	 * A missing or null "reclist" leaves recInfos unchanged. The list is built completely before
	 * setRecInfos, so a bad entry midway keeps the previous list. The JSONException is rethrown as
	 * is but undeclared.
	 */
	public void parseRecList(JSONObject json) {
		try {
			if (!json.isNull("reclist")) {
				JSONArray recList = json.getJSONArray("reclist");
				List<RecInfo> list = new ArrayList<RecInfo>();
				int count = recList.length();

				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = recList.getJSONObject(i);
					list.add(new RecInfo(jsonObject));
				}

				setRecInfos(list);
			}
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public int getKind() {
		// Gives the number of RecInfo entries, or 0 when none were parsed, which bounds the valid
		// range for getImage.
		return recInfos != null ? recInfos.size() : 0;
	}

	public VoteQuestion getInfo() {
		return info;
	}

	public int getStyle() {
		return style;
	}

	public String getHref() {
		return href;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getDefaultColor() {
		return defaultColor;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public List<RecInfo> getRecInfos() {
		return recInfos;
	}

	public String getDotId() {
		return dotId;
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
