/*
 * Receives the QQ profile response requested by fetchUserInfo, parses it as JSON and writes avatar
 * URL, nickname and gender into AccountSettings. If saving the avatar URL and then the login type
 * both return true, it starts QqLogin's AvatarLoadTask so the callback gets the bitmap; otherwise
 * the callback is not called.
 */
package com.jb.login;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import jb.activity.mbook.settings.AccountSettings;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoListener implements IUiListener {

    final QqLogin login;

    private final Context context;

    private final QqLogin.LoginCallback callback;

    UserInfoListener(QqLogin login, Context context, QqLogin.LoginCallback callback) {
        this.login = login;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Cancellation and errors are ignored, so the callback receives nothing in those cases.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onComplete(Object response) {
        try {
            // A malformed body, or a missing figureurl_qq_1 when figureurl_qq_2 is absent, throws
            // JSONException, and every later save is skipped.
            JSONObject json = new JSONObject(response.toString());

            boolean needLoadAvatar;
            if (json.has("figureurl_qq_2")) {
                needLoadAvatar = AccountSettings.saveAvatarUrl(context, json.getString("figureurl_qq_2"));
            } else {
                needLoadAvatar = AccountSettings.saveAvatarUrl(context, json.getString("figureurl_qq_1"));
            }
            // Because of short-circuit evaluation, saveLoginType runs only when saveAvatarUrl
            // returned true.
            if (needLoadAvatar && AccountSettings.saveLoginType(context, 1)) {
                // AvatarLoadTask is an inner class, so it needs the enclosing QqLogin instance,
                // hence login.new.
                login.new AvatarLoadTask(callback).execute(AccountSettings.getAvatarUrl(context));
            }
            if (json.has("nickname")) {
                AccountSettings.saveNickname(context, json.getString("nickname"));
            }
            if (json.has("gender")) {
                // 1 for male, 2 otherwise
                int gender = "男".equals(json.getString("gender")) ? 1 : 2;
                AccountSettings.saveGender(context, gender);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
