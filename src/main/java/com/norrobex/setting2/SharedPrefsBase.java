/*
 * Base class for the preference stores. This class sets the static appContext shared by all of
 * them, and subclasses then open their own file into prefs inside attachContext. Each typed put
 * commits at once. Each typed get returns the default when the read throws, and then overwrites
 * the key with that default.
 */
package com.norrobex.setting2;

import android.content.Context;
import android.content.SharedPreferences;

/**SharedPreferences操作基类
 */
public class SharedPrefsBase {
    protected static Context appContext = null;
    protected SharedPreferences prefs;

    /**
     * 依附于上下文
     *
     * @param context 上下文
     */
    public void attachContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putBoolean(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * SharedPreferences throws ClassCastException when a key holds another type. For example, a
     * String stored under "x" makes getInt("x", 3) return 3 and rewrite "x" as the int 3.
     */
    public int getInt(String key, int value) {
        try {
            return prefs.getInt(key, value);
        } catch (Exception e) {
            putInt(key, value);
        }
        return value;
    }

    public Boolean getBoolean(String key, Boolean value) {
        try {
            return prefs.getBoolean(key, value);
        } catch (Exception e) {
            putBoolean(key, value);
        }
        return value;
    }

    public String getString(String key, String value) {
        try {
            return prefs.getString(key, value);
        } catch (Exception e) {
            putString(key, value);
        }
        return value;
    }
}
