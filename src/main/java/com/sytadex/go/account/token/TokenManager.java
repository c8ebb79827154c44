/*
 * Keeps the current account token, replaces it when the refresh task reports a different one,
 * notifies registered change listeners and saves the new token to AccountManager. The constructor
 * takes the starting token from AccountManager, wires itself in as the task's listener and becomes
 * the static instance that shutdown stops. startRefresh schedules a timed refresh and requestToken
 * asks for one at once.
 */
package com.sytadex.go.account.token;

import android.content.Context;

import com.sytadex.go.account.AccountManager;
import com.sytadex.go.account.data.AccountToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Token服务类
 */
public class TokenManager implements TokenUpdateTask.TokenListener {

    /**
     * Holds the most recently constructed manager; it is written under the TokenManager.class
     * lock, the same lock the static synchronized shutdown takes.
     */
    private static TokenManager instance;

    /**
     * Shutdown
     */
    public synchronized static void shutdown() {
        if (instance != null) {
            instance.stopUpdates();
        }
    }
    
    private TokenUpdateTask updateTask;

    private AccountToken token;

    private ArrayList<TokenChangeListener> listeners;

    public TokenManager(Context context) {
        this.token = AccountManager.getInstance().getAccountInfo()
                .getToken();
        this.updateTask = new TokenUpdateTask(context);
        // Registering here makes replies from the task reach onTokenUpdated before any refresh can
        // be started.
        this.updateTask.setListener(this);
        this.listeners = new ArrayList<TokenChangeListener>();
        synchronized (TokenManager.class) {
            instance = this;
        }
    }

    /**
     * Stop Updates
     */
    private void stopUpdates() {
        // Releasing the task unregisters its receiver and drops its listener, and clearing
        // listeners stops any further change notices.
        if (this.updateTask != null) {
            this.updateTask.release();
            this.clearListeners();
        }
    }

    /**
     * 通知监听者Token变化
     */
    private void notifyTokenChanged() {
        // addListener and clearListeners take the same lock, so the list cannot change while
        // listeners are being called.
        synchronized (this.listeners) {
            for (TokenChangeListener listener : this.listeners) {
                listener.onTokenChanged(this.token);
            }
        }
    }

    /**
     * 保存Token
     *
     * @param token_saved 待保存的token
     */
    public synchronized void saveToken(AccountToken token_saved) {
        if (token_saved != null) {
            AccountManager.getInstance().setTokenInfo(token_saved);
        }
    }

    /**
     * 添加Token变化监听
     *
     * @param listener
     */
    public void addListener(TokenChangeListener listener) {
        synchronized (listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void onTokenUpdated(JSONObject result) {
        AccountToken newToken = new AccountToken();
        newToken.parse(result);
        // A null current token always counts as changed; otherwise AccountToken.equals decides, so
        // an identical reply neither notifies nor saves. Listeners are told before the token is
        // saved.
        if (this.token == null || !this.token.equals(newToken)) {
            this.token = newToken;
            this.notifyTokenChanged();
            this.saveToken(newToken);
        }

    }

    /**
     * 清空Token变化监听
     */
    public void clearListeners() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    /**
     * Set the token directly
     *
     * @param token token
     */
    public void setToken(AccountToken token) {
        // Replaces the comparison baseline without notifying or saving, so a later update equal to
        // this token is ignored.
        this.token = token;
    }

    /**
     * 启动token更新任务
     */
    public void startRefresh() {
        this.updateTask.scheduleRefresh();
    }

    /**
     * 从服务器刷新token
     */
    public void requestToken() {
        this.updateTask.refreshToken();
    }

}
