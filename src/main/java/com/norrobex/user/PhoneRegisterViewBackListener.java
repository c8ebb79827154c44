package com.norrobex.user;

import android.view.View;

class PhoneRegisterViewBackListener implements android.view.View.OnClickListener {
	final PhoneRegisterView owner;
	PhoneRegisterViewBackListener(PhoneRegisterView phoneregisterview) {
		owner = phoneregisterview;
	}

	/**
	 * Stops SMS listening before leaving, so no code is filled into this view afterwards.
	 */
	public void onClick(View view) {
		owner.releaseLogin();
		owner.activity.goBack();
	}
}
