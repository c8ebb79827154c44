/*
 * When the confirm-password field loses focus, it runs the registration view's password-match
 * check.
 */
package com.norrobex.user;

import android.view.View;

class Password2FocusListener implements View.OnFocusChangeListener{

	final RegistrationView owner;
	
	Password2FocusListener(RegistrationView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			owner.validatePasswordConfirm();
		}
	}

}
