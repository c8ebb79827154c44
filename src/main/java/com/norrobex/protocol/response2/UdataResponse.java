/*
 * Extracts the single "udata" string from a JSON byte payload decoded with the platform default
 * charset, replacing any JSONException with one carrying a fixed message.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

import org.json.JSONException;
import org.json.JSONObject;

public class UdataResponse implements ProtocolElement {
    private String udata;

    @Override
    public int getType() {
        return 20013;
    }

    @SuppressWarnings("deprecation")
    public UdataResponse(byte[] buffer) throws JSONException {

        String json = new String(buffer);
        try {
            JSONObject jo = new JSONObject(json);
            if (jo != null) {
                udata = JsonHelper.optString("udata", jo);
            }
        } catch (JSONException e) {
            throw new JSONException("!!!!!OrderIdInfo解释JSON数据异常!!!!!");
        }
    }
}
