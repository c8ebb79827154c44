/*
 * Handles the reply to a profile update on the UI thread. For fun id 4489 it always toasts the
 * server message; on a positive flag it also applies the nickname from an open
 * ModifyNicknameDialog and then dismisses and clears the dialog.
 */
package com.norrobex.user;

import android.widget.Toast;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.dialog.ModifyNicknameDialog;

class ProfileResultTask implements Runnable {
	
	ProfileResultTask(EditUserInfoActivity activity, final ProtocolElement response) {
		this.activity = activity;
		this.response = response;
	}
	private final EditUserInfoActivity activity;
	private final ProtocolElement response;
	
	public void run() {
		if (response instanceof ActionResponse) {
			final ActionResponse actionResponse = (ActionResponse) response;
			final int funId = actionResponse.getFunId();
			final String msg = actionResponse.getMessage();
			final int flag = actionResponse.getFlag();
			// The activity's chosen sex is copied into the user info before fun id or flag is
			// checked, so this happens for any ActionResponse.
			activity.userInfo.setSex(activity.sex);

			if (funId == 4489) {
				if (flag > 0) {
					ToastUtil.showToast(activity.getBaseContext(), msg, Toast.LENGTH_SHORT);
					if (activity.dialog != null) {
						if (activity.dialog instanceof ModifyNicknameDialog) {
							final String nickname = ((ModifyNicknameDialog) activity.dialog).getNickname();
							// A null or empty nickname leaves the shown name and the stored
							// nickname unchanged, but the dialog is still dismissed.
							if (nickname != null && nickname.length() > 0) {
								activity.userIdView.setText(nickname);
								activity.userInfo.setNickname(nickname);
							}
						}
						activity.dialog.dismiss();
						// Clearing the reference keeps a later reply from dismissing the same
						// dialog again.
						activity.dialog = null;
					}
				} else {
					ToastUtil.showToast(activity.getBaseContext(), msg, Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
}
