/*
 * Carries a request and its parsed response onto the UI thread for SystemSettingView.handleData.
 * run passes both to ProtocolActionHandler.dispatchResult with the view's context as the
 * PageNavigator, then disables the cancel-auto-buy entry.
 */
package com.norrobex.setting;

import com.norrobex.PageNavigator;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.response.ProtocolElement;

/**
 * 在 UI 线程处理返回数据
 */
class HandleDataRunnable implements Runnable {
	final SystemSettingView owner;
	private final ProtocolElement response;
	private final BaseRequest request;

	HandleDataRunnable(SystemSettingView view, BaseRequest request, ProtocolElement response) {
		owner = view;
		this.request = request;
		this.response = response;
	}

	@Override
	public void run() {
		ProtocolActionHandler.dispatchResult((PageNavigator) owner.getContext(), request, response);
		owner.setCancelAutoBuyEnabled(false);
	}
}
