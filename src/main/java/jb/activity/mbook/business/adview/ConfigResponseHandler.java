/*
 * Parses the ad config reply and writes it into the owning AdviewConfig. For each entry of
 * advertisersConfig it records the advertiser's on or off flag and overwrites the shared
 * showFrequency and maxShowTimes, then reads bookFree from the top level. Once parsing ends,
 * successfully or not, it reports the switches and bookFree through the config's callback.
 */
package jb.activity.mbook.business.adview;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigResponseHandler implements DataListener {
    final AdviewConfig config;

    ConfigResponseHandler(AdviewConfig adviewConfig) {
        config = adviewConfig;
    }

    @Override
    public void handleData(BaseRequest baseRequest, ProtocolElement protocolElement) {
        // A null or non-text reply is ignored entirely, so the callback is not called.
        if (protocolElement != null && protocolElement instanceof TextNode) {
            TextNode textNode = (TextNode) protocolElement;
            String json = textNode.getText();
            LogUtil.log("Adview", "Switch json : " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = JsonHelper.optJsonArray("advertisersConfig",
                        jsonObject);
                if (jsonArray != null) {
                    // A fresh map replaces any earlier one; when the array is absent the previous
                    // map, possibly null, is kept.
                    config.advertiserSwitches = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String channel = JsonHelper.optString(
                                "advertiser", item);
                        boolean enabled = JsonHelper.optBoolean("turnOn",
                                item);
                        config.advertiserSwitches.put(channel, enabled);
                        // Written once per entry, so the last entry's values apply to every
                        // advertiser.
                        AdviewConfig.showFrequency = JsonHelper.optInt("showFrequency", item);
                        int times = JsonHelper.optInt("maxShowTimes", item);
                        // A zero cap becomes 10000: maxShowTimes 0 gives 10000, while 3 stays 3.
                        AdviewConfig.maxShowTimes = times != 0 ? times : 10000;
                    }
                }
                // Read even when the array is missing, but skipped if a JSONException is thrown
                // earlier.
                config.bookFree = JsonHelper.optBoolean("bookFree", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also reached after a JSONException, passing whatever fields were set before the
            // failure.
            if (config.callback != null) {
                config.callback.callBack(config.advertiserSwitches, config.bookFree);
            }
        }
    }

    /**
     * finish, error and notNetConnection do nothing, so a failed request never reaches the
     * callback.
     */
    @Override
    public void finish(BaseRequest baseRequest) {
    }

    @Override
    public void error(BaseRequest baseRequest) {
    }

    @Override
    public void notNetConnection(BaseRequest baseRequest) {
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
}
