/*
 * Builds paths on external storage. The root path is looked up once and cached in a static field,
 * and getAppDataPath appends a fixed folder name to it.
 */
package com.app.storage;

import android.os.Environment;
import android.text.format.Time;

import java.io.File;

public class StorageUtil {

	private static String cachedRootPath = null;
	static Time scratchTime = new Time();
	
	public static String getAppDataPath(){
		return getExternalRoot()+"/NorroBex";
	}
	
	
	public static String getExternalRoot() {
		if (cachedRootPath == null) {
			File root = Environment.getExternalStorageDirectory();
			// A missing directory returns null without caching, so the next call tries the lookup
			// again.
			if(root==null) return null;
			cachedRootPath =  root.getAbsolutePath();
		}
		return cachedRootPath;
	}

	/** True when external storage is mounted and writable. */
	public static boolean isStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
