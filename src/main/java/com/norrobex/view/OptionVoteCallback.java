/*
 * Network listener for an option vote request that passes each outcome to the UI thread of the
 * OptionVoteView's context, which must be an Activity for the cast to work. handleData hands the
 * response to OptionVoteResultRunnable, finish runs ResetSubmitRunnable to restore the submit
 * control, and a missing connection shows a short toast; error does nothing.
 */
package com.norrobex.view;

import android.app.Activity;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.ToastUtil;

class OptionVoteCallback implements DataListener {

	OptionVoteCallback(OptionVoteView voteView) {
		this.voteView = voteView;
	}

	
	
	public void error(BaseRequest request) {
	}

	
	public void finish(BaseRequest request) {
		((Activity) voteView.context).runOnUiThread(new ResetSubmitRunnable(this));
	}

	
	public void handleData(BaseRequest request, ProtocolElement response) {
    	((Activity)voteView.context).runOnUiThread(new OptionVoteResultRunnable(this, response));
	}

	
	public boolean isRecycle() {
		return false;
	}

	
	public void notNetConnection(BaseRequest request) {
		ToastUtil.showShortToast(voteView.context, R.string.net_error_tip);
	}
	
	final OptionVoteView voteView;
}
