/*
 * Checks the entered phone number when OK is tapped, and starts the SMS request with the phone
 * layout as its listener. The layout's callbacks then handle the answer and hide the loading
 * indicator.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.norrobex.overseas.R;
import com.jb.login.SmsRequestFactory;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.util.StringUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;

// 提交请求的事件
class PhoneSubmitListener implements View.OnClickListener {

	final PhoneRegisterLayout owner;

	PhoneSubmitListener(PhoneRegisterLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		SystemUtil.hideKeyboard(owner.activity);
		String phoneString = owner.phoneEdit.getText().toString().trim();
		int len = phoneString.length();
		// The trimmed input must be numeric and exactly 11 characters long. For example,
		// "12345678901" is sent, while a 10-digit entry only shows the error toast.
		if (StringUtil.isNumeric(phoneString) && len == 11) {
			ProtocolRequest request = SmsRequestFactory.smsDownRequest(phoneString);
			// The layout is registered as a weak listener for this request.
			request.setWeakListener(owner);
			request.execute();
			// The loading indicator is shown after the request starts, and the layout's finish
			// callback hides it again.
			owner.loadingView.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.showToast(owner.activity, R.string.error_phone_tip, Toast.LENGTH_LONG);
		}
	}
}
