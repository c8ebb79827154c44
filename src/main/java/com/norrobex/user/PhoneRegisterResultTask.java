/*
 * Handles the answer to the SMS request once it is on the UI thread. If the response body does not
 * contain "200", it cuts a message out of the body, decodes it and shows it in a tip dialog.
 * Otherwise it reads the phone number again and moves the activity on to the code entry view.
 */
package com.norrobex.user;

import com.norrobex.overseas.R;
import com.norrobex.protocol.messages.ApiResult;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.DateUtil;

/**
 * 注册结果的相应处理
 * 
 */
class PhoneRegisterResultTask implements Runnable {
	final PhoneRegisterLayout owner;
	private final ProtocolElement element;

	PhoneRegisterResultTask(PhoneRegisterLayout owner, ProtocolElement element) {
		this.owner = owner;
		this.element = element;
	}

	@Override
	public void run() {
			// The element is cast to ApiResult with no type check, so every answer given to this
			// task must be an ApiResult.
			String result = ((ApiResult) element).getBody();
			// "200" may appear anywhere in the body. If it is missing, the body is treated as an
			// error.
			if(-1 == result.indexOf("200")){
				int l= result.lastIndexOf(58);
				if(l!=-1)
					result = result.substring(l+1, result.length()-1).replace('"', ' ');
				char[] buffers = result.toCharArray();
				// The whole cut-down text, from offset 0 to its full length, is decoded.
				String message = DateUtil.decode(buffers, 0, result.length());
				owner.activity.showTipDialog(-2097, null, message, owner.activity
						.getString(R.string.tip_title),
						owner.activity.getString(R.string.sure), owner.activity
								.getString(R.string.cancel), "", "");
				
				return;
			}
			// The number is read again from the field and trimmed the same way as at submit time.
			String phoneString = owner.phoneEdit.getText().toString().trim();
			owner.activity.toPhoneREgisterCodeView(phoneString);
	}

}
