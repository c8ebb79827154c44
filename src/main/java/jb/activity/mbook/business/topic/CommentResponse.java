/*
 * Wraps a reply to a comment request. It keeps errorCode and errorMsg from the error object and
 * turns the data object back into a string for CommentList to parse, which getData returns. Both
 * objects are read with getJSONObject, which throws when the key is absent, and the catch then
 * skips the rest. A missing error object therefore leaves getData returning null as well.
 */
package jb.activity.mbook.business.topic;

import android.text.TextUtils;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.CommentList;
import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONObject;

public class CommentResponse implements ProtocolElement {

    public CommentResponse(String jsonString) {
        // Null or empty input leaves every field null.
        if (!TextUtils.isEmpty(jsonString)) {
            json = jsonString;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject errorObj = jsonObject.getJSONObject("error");
                    if (errorObj != null) {
                        errorCode = JsonHelper.optString("errorCode", errorObj);
                        errorMsg = JsonHelper.optString("errorMsg", errorObj);
                    }

                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        result = new CommentList(data.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * 获取返回结果
     */
    public CommentList getData() {
        return result;
    }

    private String json;
    private String errorCode;
    private String errorMsg;
    private CommentList result;

}
