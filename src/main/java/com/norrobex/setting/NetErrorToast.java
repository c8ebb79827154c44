/*
 * Shows a short network-failure toast on the UI thread; posted by notNetConnection, which error
 * also calls.
 */
package com.norrobex.setting;

import android.app.Activity;
import android.widget.Toast;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.UrlParams;

/**
 * 网络请求失败提示
 */
class NetErrorToast implements Runnable {
	final SystemSettingView owner;
	private final BaseRequest request;

	NetErrorToast(SystemSettingView view, BaseRequest request) {
		owner = view;
		this.request = request;
	}

	/**
	 * 网络请求失败刷新操作
	 */
	@Override
	public void run() {
		// Only requests whose funid parses to 4493 or 4023 show the toast; any other request fails
		// without a message.
		int funId = UrlParams.parseInt(request.getParam("funid"), 0);
		if (funId == 4493 || funId == 4023) {
			Activity context = (Activity) owner.getContext();
			Toast.makeText(context, R.string.net_state_no_well, Toast.LENGTH_SHORT).show();
		}
	}
}
