/*
 * Reads bytes up to a zero byte or stream end, decodes them as UTF-8 and parses a JSON object,
 * returning null on failure.
 */
package com.norrobex.protocol;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStreamReader {

	public static JSONObject readJson(DataInputStream respStream) {

		JSONObject jsonObj = null;
		StringBuffer jsonData = new StringBuffer();
		int keyCode = 0;

		try {
			while ((keyCode = respStream.read()) > 0) {
				jsonData.append((char) keyCode);
			}

			// Each byte became one char from 0 to 255, so ISO-8859-1 restores the raw bytes.
			String msg = new String(jsonData.toString().getBytes("ISO-8859-1"), "UTF-8");
			jsonObj = new JSONObject(msg);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;

	}

}
