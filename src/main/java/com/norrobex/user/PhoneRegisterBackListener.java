/*
 * Handles a tap on the top bar's back area of phone registration by calling the activity's goBack.
 */
package com.norrobex.user;

import android.view.View;

// 添加返回按键的事件
class PhoneRegisterBackListener implements View.OnClickListener {

	final PhoneRegisterLayout owner;

	PhoneRegisterBackListener(PhoneRegisterLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.goBack();
	}
}
