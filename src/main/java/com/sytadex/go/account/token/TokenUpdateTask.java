/*
 * Refreshes the account token on a schedule. The constructor registers this receiver for the
 * refresh action, and scheduleRefresh sets a wake-up alarm that broadcasts that action at the
 * token's expiry time, or now if it has passed. onReceive then calls refreshToken, which sends the
 * refresh token with the account's nickname and user id; the reply goes through
 * TokenResultListener to the listener. release unregisters the receiver and drops the listener.
 */
package com.sytadex.go.account.token;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sytadex.go.account.AccountManager;
import com.sytadex.go.account.data.AccountData;
import com.sytadex.go.account.data.AccountToken;
import com.sytadex.go.account.net.AccountRequester;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Token更新任务
 *
 */
public class TokenUpdateTask extends BroadcastReceiver {

    /**
     * 跟新到token后通知的接口
     *
     */
    public interface TokenListener {
        void onTokenUpdated(JSONObject result);
    }

    private AlarmManager alarmManager;

    private AccountRequester netClient;

    private Context context;

    /**
     * 待处理的任务
     */
    private final HashMap<String, PendingIntent> pendingAlarms = new HashMap<String, PendingIntent>(2);

    /**
     * Package-private so TokenResultListener can read it; once release sets it to null, later
     * replies are dropped.
     */
    TokenListener listener;

    public TokenUpdateTask(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) this.context
                .getSystemService(Context.ALARM_SERVICE);
        this.netClient = AccountRequester.getInstance(this.context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sytadex.go.account.REFRESH_TOKEN");
        // Registered for the life of the task; release is the matching unregister.
        this.context.registerReceiver(this, filter);
    }

    /**
     * 安排下一次的Token刷新任务
     */
    public void scheduleRefresh() {
        AccountData data = AccountManager.getInstance().getAccountInfo();
        AccountToken token = data.getToken();
        // Without a stored token no alarm is set.
        if (token != null) {
            long time;
            long expireTime = token.getExpireTime();
            long currentTime = System.currentTimeMillis();
            // For example, a token expiring 60000 ms from now fires in 60000 ms, while one that
            // expired earlier gets the current time and fires at once.
            if (expireTime > currentTime) {
                // 尚未过期，在过期时刻刷新
                time = expireTime;
            } else {
                // 已过期，立即刷新
                time = currentTime;
            }
            Intent intent = new Intent("com.sytadex.go.account.REFRESH_TOKEN");
            // The same action and request code 0 yield a matching PendingIntent each time, so
            // AlarmManager.set replaces any earlier refresh alarm rather than adding another.
            PendingIntent action = PendingIntent.getBroadcast(
                    this.context, 0, intent, 0);
            this.alarmManager.set(AlarmManager.RTC_WAKEUP, time, action);
            this.pendingAlarms.put("com.sytadex.go.account.REFRESH_TOKEN", action);
        }

    }

    /**
     * 设置Token刷新监听
     *
     * @param listener the listener
     */
    public void setListener(TokenListener listener) {
        this.listener = listener;
    }

    /**
     * 从服务器获取token更新
     */
    public void refreshToken() {
        AccountData accountData = AccountManager.getInstance().getAccountInfo();
        AccountToken info = accountData.getToken();
        // Without a token or with a blank refresh token, no request is sent and the listener is
        // never called.
        if (info != null) {
            String refreshToken = info.getRefreshToken();
            if (refreshToken != null && !refreshToken.trim().equals("")) {
                // The reply returns through TokenResultListener, which forwards only result code
                // 1.
                this.netClient.refreshTokenWithPetname(0, refreshToken,
                        "YOUR_CLIENT_ID",
                        "YOUR_CLIENT_SECRET",
                        accountData.getNickName(), accountData.getUserId(), new TokenResultListener(this));
            }
        }
    }

    /**
     * 释放
     */
    public void release() {
        try {
            // unregisterReceiver throws if the receiver is not registered, for example on a second
            // release; the exception is swallowed so release can be repeated.
            if (this.context != null) {
                this.context.unregisterReceiver(this);
            }
        } catch (Exception ignore) {
        }
        this.listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the refresh action starts a request; any other action is ignored.
        if (action.equals("com.sytadex.go.account.REFRESH_TOKEN")) {
            this.refreshToken();
        }
    }

}
