/*
 * Static helpers that find storage locations for the SDK. They cover the app cache directory, read
 * from the context held by the ObleTec singleton, the external storage root when it is mounted,
 * and a default certificate directory stored back on that singleton. getOrCreateCacheDir chains
 * the cache lookup with directory creation, so callers get a path that exists on disk.
 */
package com.obletec.sdk.util;

import android.content.BroadcastReceiver;
import android.os.Environment;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.config.HttpConfig;

import java.io.File;

public class StorageUtil {
    private static final Boolean debugFlag = HttpConfig.DEBUG;
    private static BroadcastReceiver receiver = null;
    private static boolean certInitialized = false;
    private static boolean registered = false;

    public static String getCacheDirectory() {
        String cachePath = "";
        try {
            // Resolves the cache directory through the ObleTec singleton's app context, so that
            // context must be set before this is called.
            return ObleTec.getInstance().getAppContext().getCacheDir().toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as the singleton having no context yet, is printed and returned as
            // the empty string instead of being thrown.
            return cachePath;
        }
    }

    private static void ensureDirectory(String sPath) {
        File f = new File(sPath);
        if (!f.exists()) {
            // mkdirs also creates missing parent directories; its boolean result is not checked.
            f.mkdirs();
        }
    }

    public static String getExternalStoragePath() {
        String sPath = null;
        // Returns null rather than an empty string whenever the state is anything other than
        // mounted, so callers must null-check.
        if (isExternalStorageMounted()) {
            sPath = Environment.getExternalStorageDirectory().getPath();
        }
        return sPath;
    }

    public static boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static void initCertPath() {
        try {
            // Only fills in a default when no certificate path has been set, so an earlier
            // explicit path is kept.
            if (StringUtil.isBlank(ObleTec.getInstance().getLocalCertPath())) {
                // With a data directory of /data and package a.b, the stored path becomes
                // /data/data/a.b/certPath/.
                ObleTec.getInstance().setLocalCertPath(Environment.getDataDirectory() + "/data/" + ObleTec.getInstance().getAppContext().getPackageName() + "/certPath/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getOrCreateCacheDir() {
        String cacheDir = getCacheDirectory();
        ensureDirectory(cacheDir);
        return cacheDir;
    }
}
