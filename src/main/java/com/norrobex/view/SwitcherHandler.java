/*
 * Handler bound to a given Looper that calls apply on each SwitchItem message object and ignores
 * every other message, so each switch runs on that Looper's thread.
 */
package com.norrobex.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SwitcherHandler extends Handler{

	
	public void handleMessage(Message msg) {
		if (msg.obj != null && (msg.obj instanceof SwitcherImageView.SwitchItem)) {
			((SwitcherImageView.SwitchItem) msg.obj).apply();
		}
	}

	SwitcherHandler(SwitcherImageView switcherimageview, Looper looper) {
		super(looper);
		switcherView = switcherimageview;
	}

	final SwitcherImageView switcherView;
}
