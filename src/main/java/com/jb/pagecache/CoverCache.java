/*
 * Lazily creates a single shared instance, and that first construction creates the covers
 * directory under the app's data path when it is absent or not a directory. The directory string
 * ends with a separator.
 */
package com.jb.pagecache;

import android.graphics.Bitmap;

import com.app.storage.StorageUtil;

import java.io.File;

public class CoverCache {

    final static String coverDir = StorageUtil.getAppDataPath() + "/covers/";
    static CoverCache instance = null;

    public static CoverCache getInstance() {
        if (instance == null) {
            instance = new CoverCache();
        }
        return instance;
    }

    private CoverCache() {
        File dir = new File(coverDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    public void saveCover(int bookId, Bitmap bm) {
    }
}
