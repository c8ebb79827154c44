/*
 * Runs after each personal monthly request finishes. If no user is logged in, it switches the
 * loader to its content state and shows a long toast.
 */
package com.norrobex.monthly;

import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class PersonalLoginCheckTask implements Runnable {

	final PersonalMonthlyLoader loader;

	PersonalLoginCheckTask(PersonalMonthlyLoader loader) {
		this.loader = loader;
	}

	public void run() {
		// no user id means the user is not logged in
		if (AppConfig.getUserId().length() <= 0) {
			loader.showContent();
			ToastUtil.showToast(loader.context, R.string.unlogin_tips, Toast.LENGTH_LONG);
		}
	}
}
