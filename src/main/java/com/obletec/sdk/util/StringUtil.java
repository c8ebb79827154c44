/*
 * Null-tolerant parsing and blank-check helpers for strings.
 */
package com.obletec.sdk.util;

public class StringUtil {
    public static int parseInt(String val) {
        // Returns -1 on bad input, so a genuine "-1" cannot be told apart from a failure.
        return parseIntOrDefault(val, -1);
    }

    public static int parseIntOrDefault(String val, int defVal) {
        try {
            // A null input also throws NumberFormatException here, so null yields defVal; "12"
            // gives 12, while "1.5" or "abc" give defVal.
            return Integer.parseInt(val);
        } catch (NumberFormatException e) {
            return defVal;
        }
    }

    public static boolean isBlank(String string) {
        // Null, "" and whitespace-only strings such as "  " all count as blank.
        if (string == null || string.trim().length() == 0) {
            return true;
        }
        return false;
    }
}
