/*
 * Network listener for a support vote on one VoteChoice of a SupportVoteView, whose context must
 * be an Activity. handleData logs and posts SupportVoteResponseRunnable with the same choice to
 * the UI thread. A missing connection shows a short toast, error only logs, and finish does
 * nothing.
 */
package com.norrobex.view;

import android.app.Activity;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.VoteChoice;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.LogUtil;
import com.norrobex.util.ToastUtil;

class SupportVoteCallback implements DataListener{

	      
	SupportVoteCallback(SupportVoteView voteView, VoteChoice option) {
		this.voteView = voteView;
		this.option = option;
	}
	
	
	public void error(BaseRequest request) {
		LogUtil.log("VoteLayout", "error");
	}

	
	public void finish(BaseRequest request) {
		
	}

	
	public void handleData(BaseRequest request, ProtocolElement response) {
		LogUtil.log("VoteLayout", "handleData");
		((Activity) voteView.context).runOnUiThread(new SupportVoteResponseRunnable(this, response, option));
	}

	
	public boolean isRecycle() {
		return false;
	}

	
	public void notNetConnection(BaseRequest request) {
		ToastUtil.showShortToast(voteView.context, R.string.net_error_tip);
	}

	
	final SupportVoteView voteView;
	/**
	 * The choice whose vote count is raised when the server reports success.
	 */
	private final VoteChoice option;

}
