package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.norrobex.net.ProtocolRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;

/**
 * Sends the SMS code and the chosen password for checking. The code must be present and the
 * password 6 to 30 letters or digits; the first failed check shows a toast and nothing is sent.
 */
class OkClickListener implements View.OnClickListener {
	final PhoneRegisterView owner;

	OkClickListener(PhoneRegisterView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		SystemUtil.hideKeyboard(owner.activity);
		String code = owner.phoneCodeEdit.getText().toString().trim();
		String pwd = owner.pwdCodeEdit.getText().toString().trim();
		if (code.equals("")) {
			ToastUtil.showToast(owner.activity, R.string.error_check_code_null, Toast.LENGTH_LONG);
		} else if (pwd.equals("") || !owner.isValidLength(pwd) || !owner.isValidPassword(pwd)) {
			ToastUtil.showToast(owner.activity, R.string.error_password, Toast.LENGTH_LONG);
		} else {
			ProtocolRequest request = owner.buildRequest(owner.phone, pwd, code);
			request.setWeakListener(owner);
			request.execute();
			// RegisterFinishTask hides it again when the request ends.
			owner.loadingView.setVisibility(View.VISIBLE);
		}
	}
}
