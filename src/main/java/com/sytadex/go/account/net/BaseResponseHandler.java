/*
 * Turns a raw JSON reply into one status code and passes it, with the reply, to handleResult,
 * which subclasses override. A non-zero localErro value is used as is. Otherwise the status field
 * of the nested result object is used, or REMOTE_ERROR_UNKNOWN (-6) when that object or the whole
 * reply is missing.
 */
package com.sytadex.go.account.net;

import com.sytadex.go.account.AccountControl;
import com.sytadex.go.account.util.Logger;

import org.json.JSONObject;

/**
 * Response handler which will rearrange the response data
 * 
 * 
 */
public class BaseResponseHandler extends BaseResponseSupport implements ResponseListener {

    @Override
    public void handleResponse(int retCode, JSONObject content) {
        try {
            int errorCode = HttpErrorDefine.REMOTE_ERROR_UNKNOWN;
            if (content != null) {
                errorCode = content.optInt("localErro");
                if (errorCode == 0) {
                    JSONObject result = content.optJSONObject("result");
                    if (result != null) {// 服务器返回的状态
                        errorCode = result.optInt("status");
                    } else {
                        errorCode = HttpErrorDefine.REMOTE_ERROR_UNKNOWN;
                    }

                    // A -2 status makes AccountControl.tokenInvalid run before the subclass
                    // handler is called.
                    if (errorCode == HttpErrorDefine.REMOTE_ERROR_NO_LOGIN) {
                        AccountControl.tokenInvalid();
                    }
                }
            }

            handleResult(errorCode, content);
        } catch (Exception e) {
            // Exceptions from parsing or from a subclass's handleResult are logged here and not
            // rethrown.
            Logger.logException(null, e);
        }
    }

}
