/*
 * Handles the back tap on the password-reset view by stopping SMS code listening and then asking
 * the activity to go back.
 */
package com.norrobex.user;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	BackClickListener(FindPwView findPwView) {
		owner = findPwView;
	}
	private final FindPwView owner;
	
	public void onClick(View v) {
		owner.releaseLoginManager();
		owner.activity.goBack();
	}
	
}
