package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

/**
 * Checks the typed password when its field loses focus; an empty field is left for submit.
 */
class RegisterPasswordFocusListener implements View.OnFocusChangeListener {
	final PhoneRegisterView owner;

	RegisterPasswordFocusListener(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String pwd = owner.pwdCodeEdit.getText().toString().trim();
			if (!pwd.equals("") && !owner.isValidPassword(pwd)) {
				ToastUtil.showToast(owner.activity, R.string.error_password, Toast.LENGTH_SHORT);
			}
		}
	}
}
