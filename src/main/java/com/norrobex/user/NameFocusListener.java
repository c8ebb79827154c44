/*
 * When the user-name field loses focus, it asks the registration view to check the name.
 */
package com.norrobex.user;

import android.view.View;

class NameFocusListener implements View.OnFocusChangeListener{

	final RegistrationView owner;
	
	NameFocusListener(RegistrationView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			owner.validateName();
		}
	}

}
