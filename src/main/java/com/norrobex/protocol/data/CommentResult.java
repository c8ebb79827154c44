/*
 * Parses a reply string into a code, a message and a key, all set in the constructor. Malformed
 * JSON becomes a JSONException with a fixed message, which is thrown through sneakyThrow so the
 * constructor needs no throws clause. An object is only returned once all three reads have
 * finished.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class CommentResult {
    private int code;
    private String msg;
    private long commendKey;

    public CommentResult(String resp) {
        try {
            JSONObject json = null;
            try {
                json = new JSONObject(resp);
                if (json != null) {
                    code = JsonHelper.optInt("code", json);
                    msg = JsonHelper.optString("msg", json);
                    commendKey = JsonHelper.optLong("commendkey", json);
                }
            } catch (JSONException e) {
                // The new exception keeps only this fixed text, so the original parse error's
                // message does not reach the caller.
                throw new JSONException("!!!!!DCSendComment解释JSON数据异常!!!!!");
            }
        } catch (Throwable t) {
            // 解析异常不声明在构造方法上，原样抛出
            throw sneakyThrow(t);
        }

    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getCommendKey() {
        return commendKey;
    }

    /**
     * Casting to the type parameter T is unchecked, so at runtime the Throwable is thrown
     * unchanged. The RuntimeException return type only lets the caller write "throw
     * sneakyThrow(t)", which tells the compiler that the path ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
