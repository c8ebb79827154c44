/*
 * Static readers that return a type default when a key is missing or JSON null, instead of
 * throwing. Each one checks isNull first and then uses the strict getter, so a present value of
 * the wrong type still throws JSONException. SneakyThrows lets most of them throw it undeclared,
 * while optIntOr and optFloat declare it.
 */
package com.norrobex.protocol.response2;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.elements.kinds.ImageElement;

public class JsonHelper {
    /**
     * Same as optInt but with a caller-chosen default. For example, a missing key with default 1
     * gives 1, not 0.
     */
    public static int optIntOr(String name, JSONObject obj,
            int defaultValue) throws JSONException {
        
        int result;
        if (!obj.isNull(name)) {
            result = obj.getInt(name);
        }
        else {
            result = defaultValue;
        }
        
        return result;
    }
    
    public static ImageElement parseSubObject(JSONObject objUp) throws JSONException {
        return new ImageElement(objUp);
    }

    
    @SneakyThrows
    public static JSONArray optJsonArray(String name, JSONObject obj) {
        // Returns null, not an empty array, when the key is absent.
        JSONArray result = null;
        if (!obj.isNull(name)) {
            result = obj.getJSONArray(name);
        }
        return result;
    }
    
    @SneakyThrows
    public static int optInt(String name, JSONObject obj) {
        int result = 0;
        if (!obj.isNull(name)) {
            result = obj.getInt(name);
        }
        return result;
    }
    
    @SneakyThrows
    public static long optLong(String name, JSONObject obj) {
        long result = 0;
        if (!obj.isNull(name)) {
            result = obj.getLong(name);
        }
        return result;
    }
    
    @SneakyThrows
    public static String optString(String name, JSONObject obj) {
        String result = "";
        if (!obj.isNull(name)) {
            result = obj.getString(name);
        }
        return result;
    }
    
    public static float optFloat(String name, JSONObject obj) throws JSONException {
        float result = 0;
        if (!obj.isNull(name)) {
            
            // The value is read as a double and then narrowed, so precision beyond float is lost;
            // 0.1 is stored as the nearest float.
            double temp = obj.getDouble(name);
            result = (float) temp;
        }
        return result;
    }
    
    @SneakyThrows
    public static double optDouble(String name, JSONObject obj) {
        double result = 0;
        if (!obj.isNull(name)) {
            result = obj.getDouble(name);
        }
        return result;
    }
    
    @SneakyThrows
    public static boolean optBoolean(String name, JSONObject obj) {
        boolean result = false;
        if (!obj.isNull(name)) {
            result = obj.getBoolean(name);
        }
        return result;
    }
}
