/*
 * Validates the reset form when OK is tapped. When every check passes it sends the SMS check
 * request with the mobile, new password and code, registers FindPwView as its listener, and shows
 * the loading view.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.norrobex.net.ProtocolRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;

class SubmitPasswordListener implements View.OnClickListener {
	
	SubmitPasswordListener(FindPwView findPwView) {
		owner = findPwView;
	}
	private final FindPwView owner;
	
	public void onClick(View v) {
		SystemUtil.hideKeyboard(owner.activity);
		final String code = owner.codeEdit.getText().toString().trim();
		final String pw = owner.newPwdEdit.getText().toString().trim();
		final String repw = owner.rePwdEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty code, password length, password
		// characters, then mismatch with the retyped password.
		if (code.equals("")) {
			ToastUtil.showToast(owner.activity, R.string.error_check_code_null, Toast.LENGTH_LONG);
		} else if (!owner.isValidLength(pw) || pw.equals("")) {
			ToastUtil.showToast(owner.activity, R.string.error_password, Toast.LENGTH_LONG);
		} else if (!owner.isValidPassword(pw)) {
			ToastUtil.showToast(owner.activity, R.string.error_password, Toast.LENGTH_LONG);
		} else if (!pw.equals(repw)) {
			ToastUtil.showToast(owner.activity, R.string.change_pw_re_error, Toast.LENGTH_LONG);
		} else {
			final ProtocolRequest req = owner.buildSmsRequest(owner.mobile, pw, code);
			// FindPwView then receives handleData and finish for this request and hides the
			// loading view when it finishes.
			req.setWeakListener(owner);
			req.execute();
			owner.loadingView.setVisibility(View.VISIBLE);
		}
	}
	
}
