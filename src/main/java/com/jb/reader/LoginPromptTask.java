/*
 * Runs on the UI thread for the result codes that ReadPageLoader.onFailure routes here. A user
 * with a non-empty Gg value is logged in to the chapter client again and shown the network-error
 * toast. Otherwise the user gets a not-logged-in toast and is sent to UserLoginActivity.
 */
package com.jb.reader;

import android.content.Intent;
import android.text.TextUtils;

import com.norrobex.account.UserInfoManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.ToastUtil;
import com.jb.cmreader.ChapterClient;

class LoginPromptTask implements Runnable {
	final ReadPageLoader owner;

	LoginPromptTask(ReadPageLoader owner) {
		this.owner = owner;
	}

	public void run() {
		String name, address;
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // Both a user record and a non-empty Gg are required; a missing nickname becomes an empty
        // name.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getGg())) {
        	name = TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname();
        	// The address is the Gg value followed by a fixed domain.
        	address = userInfo.getGg()+"@"+"user.example";
    		ChapterClient.getInstance().loginUser(userInfo.getGg(), address, name, null, null);
    		
    		ToastUtil.showShortToast(owner.activity, R.string.net_error_tip);
        } else{
        	ToastUtil.showShortToast(owner.activity, R.string.unlogin_tips);
        	
        	final Intent intent = new Intent(owner.activity, UserLoginActivity.class);
			owner.activity.startActivity(intent);
        }
		
	}
}
