/*
 * Back button handler for PhoneRegisterView: it stops SMS listening first, then lets the activity
 * go back.
 */
package com.norrobex.user;

import android.view.View;

class PhoneRegisterViewBackListener implements View.OnClickListener {
	final PhoneRegisterView owner;
	PhoneRegisterViewBackListener(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.releaseLogin();
		owner.activity.goBack();
	}
}
