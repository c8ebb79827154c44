/*
 * Extracts only the href string from a JSON reply, storing "" when it is absent, and reports a
 * fixed type code. The value has no getter here.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSummaryResponse implements ProtocolElement {
	private String url;
	@SneakyThrows
	public BookSummaryResponse(byte[] data) {
		String jsonstr = new String(data);
		try {
			JSONObject obj = new JSONObject(jsonstr);
			if (obj != null) {
				url = JsonHelper.optString("href", obj);
			}
		} catch (JSONException e) {
			throw new JSONException("!!!!!DCBookSummary解释JSON数据异常!!!!!");
		}
	}
	
	@Override
	public int getType() {
		return 20006;
	}
}
