/*
 * Completes a login reply. On status 1 with a body, the reply is passed to UserInfoSaver and
 * parsed into MainEntranceData, and the callback gets the status and that data. Any other status
 * is handed to AccountControl.reLogIn with true instead. Nothing happens without a callback.
 */
package com.sytadex.go.account.net;

import com.sytadex.go.account.AccountCallback;
import com.sytadex.go.account.UserInfoSaver;
import com.sytadex.go.account.AccountControl;
import com.sytadex.go.account.data.MainEntranceData;

import org.json.JSONObject;

class LoginResponseHandler extends BaseResponseHandler {

    final AccountRequester owner;
    private final AccountCallback accountCallback;

    LoginResponseHandler(AccountRequester requester, AccountCallback accCallback) {
        owner = requester;
        accountCallback = accCallback;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (accountCallback != null) {
            MainEntranceParser mainEntranceParser = new MainEntranceParser();
            if (retCode == HttpErrorDefine.REMOTE_ERROR_NON && content != null) {// 登录成功
                // The save is called before parsing and before the callback is notified.
                new UserInfoSaver(owner.context).save(content);

                MainEntranceData mainEntranceData = mainEntranceParser.parseMainEntrance(
                        owner.context, content);
                accountCallback.onResult(retCode, mainEntranceData);
            } else {
                // 登录失败重新搞一遍
                AccountControl.reLogIn(retCode, true);
            }
        }
    }

}
