package com.sytadex.go.account.net;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Simple request listener implementation
 */
public class RequestListenerRegistry implements NetRequestListener {
    /**
     * The map is created when the registry is constructed.
     */
    private ConcurrentHashMap<Long, NetRequestListener> listeners = new ConcurrentHashMap<Long, NetRequestListener>();

    /**
     * Add the request listener callback
     * 
     * @param requestId
     * @param listener
     */
    public void addRequestListener(long requestId, NetRequestListener listener) {
        if (listeners == null) {
            listeners = new ConcurrentHashMap<Long, NetRequestListener>();
        }
        // A null listener is skipped, because ConcurrentHashMap rejects null values.
        if (listener != null)
            listeners.put(requestId, listener);
    }

    /**
     * Get the corresponding net request listener in listener queue
     * 
     * @param requestId
     * @return
     */
    public NetRequestListener getNetRequestListener(long requestId) {
        // Returns null when no listener is registered for this id.
        return listeners.get(requestId);
    }

    @Override
    public void handleRequestResult(long requestId, final int requestType, final int errorCode, Object... params) {
        // Request id 0 and unknown ids are ignored.
        if (requestId != 0 && listeners != null && listeners.get(requestId) != null) {
            // For this code, params[0] must be a JSONObject. optString returns an empty string
            // when the key is absent.
            if (errorCode == HttpErrorDefine.REMOTE_ERROR_REGISTER_TO_LOGIN) {//返回前台重新登陆注册
                JSONObject json = (JSONObject) params[0];
                listeners.get(requestId).handleRequestResult(requestId, requestType, errorCode,
                        json.optString("errror_info"));
            } else {
                listeners.get(requestId).handleRequestResult(requestId, requestType, errorCode, params);
            }
            // The entry is removed after dispatch, so each listener fires at most once per id.
            listeners.remove(requestId);
        }
    }
}
