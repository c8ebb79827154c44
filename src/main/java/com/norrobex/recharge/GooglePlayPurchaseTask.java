/*
 * Opens the in-app purchase screen for one sku and order id, but only after confirming that the
 * Play Store package is on the device; if it is not, the task shows a toast and stops.
 */
package com.norrobex.recharge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

import jb.activity.mbook.iab.GooglePlayIabActivity;

class GooglePlayPurchaseTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String sku;
	private final String orderId;
	
	GooglePlayPurchaseTask(RechargeActivity.NorroBexContact contact, String sku, String orderId) {
		this.contact = contact;
		this.sku = sku;
		this.orderId = orderId;
	}
	
	@Override
	public void run() {
		try {
			// GET_UNINSTALLED_PACKAGES also counts a package that was uninstalled with its data
			// kept; when the package is absent the call throws NameNotFoundException.
			contact.activity.getPackageManager().getApplicationInfo("com.android.vending", PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			ToastUtil.showLongToast(contact.activity, R.string.installGoogleplay);
			return;
		}

		Intent intent = new Intent(contact.activity, GooglePlayIabActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sku", sku);
		bundle.putString("orderid", orderId);
		intent.putExtras(bundle);
		contact.activity.startActivity(intent);
	}
}
