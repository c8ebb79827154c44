package com.norrobex.user;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.norrobex.overseas.R;

/**
 * Shows or masks the password; the cursor goes back to the end of the text.
 */
class PasswordShowClickListener implements View.OnClickListener {
	final PhoneRegisterView owner;

	PasswordShowClickListener(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.passwordVisible = !owner.passwordVisible;
		if (owner.passwordVisible) {
			owner.pwdShowView.setImageResource(R.drawable.mb_pwd_show);
			owner.pwdCodeEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			owner.pwdShowView.setImageResource(R.drawable.mb_pwd_hide);
			owner.pwdCodeEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		owner.pwdCodeEdit.setSelection(owner.pwdCodeEdit.getText().toString().length());
	}
}
