package com.norrobex.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jb.activity.mbook.business.push.InformService;

/**
 * Keeps the main screen's handle on the bound InformService.
 */
class InformServiceConnection implements ServiceConnection {
	final BookFragmentActivity activity;

	InformServiceConnection(BookFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (service instanceof InformService.LocalBinder) {
			activity.informService = ((InformService.LocalBinder) service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.informService = null;
	}
}
