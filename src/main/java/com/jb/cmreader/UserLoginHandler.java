/*
 * Main-looper handler for account info posted by ChapterClient.onInfoChange. For a UserInfo with a
 * non-empty gg, it logs into the SDK with gg as the open id, a token built from gg and the
 * nickname, and no callback.
 */
package com.jb.cmreader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrobex.protocol.data.UserInfo;

class UserLoginHandler extends Handler {
	final ChapterClient client;
	UserLoginHandler(ChapterClient client, Looper  looper) {
		super(looper);
		this.client = client;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The message's what is ignored; objects that are not UserInfo are dropped.
		if ((msg.obj != null) && (msg.obj instanceof UserInfo)) {
			UserInfo userInfo = (UserInfo)msg.obj;
			if ((userInfo.getGg() != null) && (!userInfo.getGg().equals(""))) {
				client.loginUser(userInfo.getGg(), userInfo.getGg() + "@accounts.example", userInfo.getNickname(), null, null);
        	}
		}
	}
}
