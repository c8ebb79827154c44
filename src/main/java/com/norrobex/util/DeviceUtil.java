package com.norrobex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.norrobex.net.RequestManager;

import java.util.List;

/**
 * Device checks for the home-screen shortcut: some ROMs put every app on the home screen
 * themselves, and some launchers don't take the INSTALL_SHORTCUT broadcast.
 */
public class DeviceUtil {

	/** ROMs without an app drawer, which show every installed app on the home screen. */
	public static boolean isSpecialRom() {
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
		return maker.contains("xiaomi") || maker.contains("meizu") || display.contains("flyme")
				|| display.contains("miui");
	}

	/**
	 * True when the default launcher has no receiver for the INSTALL_SHORTCUT broadcast (always
	 * so from Android 8, where the broadcast is ignored), or when it can't be told.
	 */
	public static boolean isSpecialLauncher() {
		if (Build.VERSION.SDK_INT >= 26)
			return true;
		Context context = RequestManager.getInstance().getContext();
		if (context == null)
			return true;
		PackageManager pm = context.getPackageManager();
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
		if (launcher == null || launcher.activityInfo == null)
			return true;
		Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		install.setPackage(launcher.activityInfo.packageName);
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(install, 0);
		return receivers == null || receivers.isEmpty();
	}
}
