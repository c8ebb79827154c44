/*
 * When the captcha answer field loses focus, it asks the registration view to check that answer.
 */
package com.norrobex.user;

import android.view.View;

class CodeFocusListener implements View.OnFocusChangeListener{

	final RegistrationView owner;
	
	CodeFocusListener(RegistrationView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			owner.validateCode();
		}
	}

}
