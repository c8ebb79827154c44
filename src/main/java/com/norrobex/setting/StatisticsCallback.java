/*
 * Handles the reply to SystemSettingView.requestStatistics. handleData may switch on the owner's
 * cancelAutoBuyEnabled flag, and finish then posts a RefreshRunnable so the entry picks it up on
 * the UI thread. Errors and missing connectivity are ignored here.
 */
package com.norrobex.setting;

import android.app.Activity;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.messages.StringRequest;

/**
 * 数据统计回调
 */
class StatisticsCallback implements DataListener {
	final SystemSettingView owner;

	StatisticsCallback(SystemSettingView owner) {
		this.owner = owner;
	}

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void finish(BaseRequest request) {
		((Activity) owner.getContext()).runOnUiThread(new RefreshRunnable(this));
	}
	
	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		if (response != null && (response instanceof StringRequest)) {
			String result = ((StringRequest) response).getText();
			// Any non-empty text containing "true" or the digit 1 enables the entry, e.g. "1" or
			// "count=10"; the flag is only ever set here, never cleared.
			if (result != null && result.length() > 0
					&& (result.contains("true") || result.contains("1"))) {
				owner.cancelAutoBuyEnabled = true;
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}
}
