/*
 * Applies a version-check result without messages. When code is 2 and the version is non-empty, it
 * marks a new version. Then, if shouldCheckUpdate allows, it records today's date and shows a
 * prompt unless checkforupdate is stored as true. Any other code clears the new-version flag.
 */
package com.norrobex.task;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.norrobex.AppConfig;
import com.norrobex.setting2.LocalSettingStore;

class ShowResultRunnable implements Runnable {
	final VersionUpdater updater;
	private final int code;
	private final String version;
	private final String url;
	private final String content;
	ShowResultRunnable(VersionUpdater updater, int code, String version, String url, String content) {
		this.updater = updater;
		this.code = code;
		this.version = version;
		this.url = url;
		this.content = content;
	}
	public void run() {
		if (code == 2) {
			if (version != null && !version.equals("")) {
				updater.setNewVersion(true);
				boolean verupdat = updater.shouldCheckUpdate();
				if (verupdat) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					String curdate = format.format(calendar.getTime());
					// Storing today's date restarts the cycle that shouldCheckUpdate measures. The
					// next prompt waits until more than verupdatecycle days have passed.
					LocalSettingStore.getInstance().putString("verupdatetime", curdate);
					if (!LocalSettingStore.getInstance().getBoolean("checkforupdate",false)) {
						if (verupdat) {
							// The non-embedded sgl product gets the bottom VersionTipDialog, and
							// every other build gets the navigator tip dialog.
							if ("sgl".equals(AppConfig.getProductType()) && AppConfig.isEmbeddedFlag() == false) {
								updater.showTipDialog2(version, url);
							} else {
								updater.showUpdateTip(version, content);
							}
						}
					}
				}
			}
		} else {
			updater.setNewVersion(false);
		}
	}
}
