/*
 * Lazily created process-wide singleton that runs requests on a cached thread pool and holds the
 * application context they need for network checks. setContext must be called before execute,
 * which otherwise drops the runnable.
 */
package com.norrobex.net;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private static volatile RequestManager instance = null;
    /**
     * An empty array used only as the lock for the double-checked creation; volatile on instance
     * makes the new object visible to other threads.
     */
    private static byte[] lock = new byte[0];
    private ExecutorService executor = null;
    private Context context = null;

    private RequestManager() {
        executor = Executors.newCachedThreadPool();
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed, so the singleton holds no
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public void execute(Runnable runnable) {
        if (context != null) {
            executor.execute(runnable);
        }
    }

    public Context getContext() {
        return context;
    }

    public int getNetworkType() {
        return NetworkUtil.getNetworkType(context);
    }
}
