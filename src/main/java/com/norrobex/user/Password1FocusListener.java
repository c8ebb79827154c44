/*
 * When the first password field loses focus, it runs the registration view's password check.
 */
package com.norrobex.user;

import android.view.View;

class Password1FocusListener implements View.OnFocusChangeListener{

	final RegistrationView owner;
	
	Password1FocusListener(RegistrationView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			owner.validatePassword();
		}
	}

}
