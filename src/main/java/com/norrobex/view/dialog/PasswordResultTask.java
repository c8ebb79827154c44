/*
 * Runs on the UI thread with a change-password response. It uses the first three characters of the
 * message as a status and picks one outcome for 100, one for 403, and a generic error for any
 * other value.
 */
package com.norrobex.view.dialog;

import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.cache.SessionManager;
import com.norrobex.stat.StatReporter;
import com.norrobex.setting2.UserInfoStore;

class PasswordResultTask implements Runnable {
	final ModifyPasswordDialog owner;
	private final ProtocolElement response;

	PasswordResultTask(ModifyPasswordDialog owner, ProtocolElement element) {
		this.owner = owner;
		this.response = element;
	}

	@Override
	public void run() {
		AccountResponse response = (AccountResponse) this.response;
		// A message such as "100 ok" gives "100"; a message shorter than three characters throws
		// StringIndexOutOfBoundsException.
		String status = response.getMsg().substring(0, 3);
		if (status.equals("100")) {
			// The new password is read from the dialog's field when the task runs, not from the
			// request, then saved before the config refresh.
			AppConfig.password = this.owner.newPwdEdit.getText().toString()
					.trim();
			UserInfoStore.getInstance().saveUserInfo();
			SessionManager.requestConfig();
			Toast.makeText(this.owner.getContext(),
					this.owner.activity.getString(R.string.change_pw_success),
					Toast.LENGTH_SHORT).show();

			this.owner.dismiss();
			StatReporter.countEvent("account_modify_pw_dialog");
		} else if (status.equals("403")) {
			Toast.makeText(
					this.owner.getContext(),
					this.owner.getContext().getString(
							R.string.modifynicknamedialog_4)
							+ this.owner.activity
									.getString(R.string.change_pw_error),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this.owner.getContext(),
					this.owner.activity.getString(R.string.change_pw_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
