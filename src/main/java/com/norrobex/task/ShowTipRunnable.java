/*
 * Applies a version-check result with user feedback. Code 3 toasts the tip and clears the
 * new-version flag. Code 2 opens the bottom dialog for the non-embedded sgl product, or else sets
 * the new-version flag and shows the update tip. Other codes do nothing.
 */
package com.norrobex.task;

import android.widget.Toast;

import com.norrobex.AppConfig;

class ShowTipRunnable implements Runnable {
	final VersionUpdater updater;
	private final int code;
	private final String url;
	private final String tip;
	private final String sgl;
	ShowTipRunnable(VersionUpdater updater, int code, String tip, String url, String sgl) {
		this.updater = updater;
		this.code = code;
		this.tip = tip;
		this.url = url;
		this.sgl = sgl;
	}
	public void run() {
		if (code == 3) {
			Toast.makeText(updater.activity,tip, Toast.LENGTH_SHORT).show();
			updater.setNewVersion(false);
		} else if (code == 2) {
			if ("sgl".equals(AppConfig.getProductType()) && AppConfig.isEmbeddedFlag() == false) {
				updater.showTipDialog2(url, sgl);
			} else {
				updater.setNewVersion(true);
				updater.showUpdateTip(url, tip);
			}
		}
	}
}
