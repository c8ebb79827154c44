/*
 * Reads the "href", "orderid", "orderid2" and "msg" strings from a JSON byte payload decoded with
 * the default charset; a JSONException during parsing is replaced by one with a fixed message.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderIdInfoResponse implements ProtocolElement {
    private String href;
    /**
     * The empty-string initial values are overwritten by whatever JsonHelper.optString returns
     * once parsing starts.
     */
    private String orderId = "";
    private String secondOrderId = "";
    private String msg;

    @Override
    public int getType() {
        return 20012;
    }

    @SuppressWarnings("deprecation")
	public OrderIdInfoResponse(byte[] buffer) throws JSONException {

        String json = new String(buffer);
        try {
            JSONObject jo = new JSONObject(json);
            if (jo != null) {
                href = JsonHelper.optString("href", jo);
                orderId = JsonHelper.optString("orderid", jo);
                secondOrderId = JsonHelper.optString("orderid2", jo);
                msg = JsonHelper.optString("msg", jo);
            }
        } catch (JSONException e) {
            throw new JSONException("!!!!!OrderIdInfo解释JSON数据异常!!!!!");
        }
    }
}
