package com.sytadex.go.account.data;

import android.os.Environment;

/**
 * Messages of the account service's last main page answer, and where the account cache lives.
 */
public class AccountConfig {
	/** the cache directory, shared by the apps that use the account; ends with "/" */
	public static String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/GoAccount/cache/";

	public static String successMessage = "";
	public static String errorMessage = "";
	public static String orderMessage = "";
	public static String orderSuccessNumber = "";
	public static boolean bindedStatus = false;
}
