/*
 * Shows the short network error toast in the owner's activity when run, nothing more.
 */
package com.norrobex.introduction;

import android.widget.Toast;

import com.norrobex.overseas.R;

/** 提示网络错误 */
class NetErrorToast implements Runnable {
	final BookIntroductionLayout owner;

	NetErrorToast(BookIntroductionLayout outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void run() {
		Toast.makeText(owner.activity, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
	}
}
