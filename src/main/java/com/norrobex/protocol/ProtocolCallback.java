/*
 * Receives the outcome of a request sent by handleUrl when no caller callback was given. Each
 * callback, while the activity exists and is not finishing, posts a runnable to the UI thread. An
 * error or a missing connection shows a toast, finish closes dialog 69905, and parsed data goes to
 * ProtocolActionHandler.dispatchResult. Callbacks that arrive once the activity is finishing are
 * dropped.
 */
package com.norrobex.protocol;

import android.app.Activity;

import com.norrobex.PageNavigator;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;

class ProtocolCallback implements DataListener {

	private final Activity activity;
	private final PageNavigator page;

	ProtocolCallback(Activity activity, PageNavigator page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void error(BaseRequest request) {
		// The isFinishing check stops toasts and dialogs from being posted to an activity that is
		// already closing.
		if (activity != null && !activity.isFinishing()) {
			this.activity.runOnUiThread(
					new NetErrorToastRunnable(this,
							activity));
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void finish(BaseRequest request) {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(
					new CloseDialogRunnable(this,
							page));
		}
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement data) {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new HandleDataRunnable(this,
					page,
					request,
					data));
		}
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new NoNetToastRunnable(this,
					activity));
		}
	}
}
