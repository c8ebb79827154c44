/*
 * Reacts to edits in the login user-id field. It clears the password when the text differs from
 * the saved user id, then shows or hides the saved-account dropdown depending on how the text
 * matches the adapter's entries.
 */
package com.norrobex.user;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrobex.AppConfig;
import com.norrobex.protocol.data.LoginInfo;

class SearchTextWatcher implements TextWatcher {
	
	SearchTextWatcher(LoginView loginView) {
		owner = loginView;
	}
	private final LoginView owner;
	
	public void afterTextChanged(Editable s) {
		String userId = owner.userIdEdit.getText().toString();
		// Nothing happens, not even the dropdown update, while there is no saved user id.
		if (userId != null && AppConfig.savedUserId != null) {
			if (!userId.equals(AppConfig.savedUserId)) {
				owner.passwordEdit.setText("");
			}
			if (owner.userIdAdapter != null) {
				// Show the list only when the input partially matches a saved account
				int find = 0;
				int count = owner.userIdAdapter.getCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						final LoginInfo itemInfo = (LoginInfo) owner.userIdAdapter.getItem(i);
						// Every entry ends the scan: an exact match on GG number, mobile or
						// nickname hides the list, and a partial match shows it. With input "138",
						// an entry whose mobile is "13800" shows the list; typing the full "13800"
						// hides it. An empty input is contained in every string, so the first
						// entry decides.
						if (!itemInfo.getGgNum().equals(userId) && !itemInfo.getMobile().equals(userId) && !itemInfo.getNickname().equals(userId)) {
							if ((itemInfo.getGgNum().contains(userId)) || (itemInfo.getMobile().contains(userId) || (itemInfo.getNickname().contains(userId)))) {
								find = 1;
								break;
							}
						} else {
							find = 0;
							break;
						}
					}
				}
				if(find == 1) {
					owner.showUserIdList();
				}else {
					owner.hideUserIdList();
				}
			}
		}
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
}
