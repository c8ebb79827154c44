/*
 * Applies a support vote response on the UI thread. On errorCode SUCCESS it adds one vote to the
 * chosen option, refreshes the view's progress and marks the block as voted; any other code shows
 * errorMsg as a short toast.
 */
package com.norrobex.view;

import android.widget.Toast;

import com.norrobex.protocol.data.VoteChoice;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.util.LogUtil;
import com.norrobex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SupportVoteResponseRunnable implements Runnable{

	       
	SupportVoteResponseRunnable(SupportVoteCallback callback, ProtocolElement response, VoteChoice option) {
		this.callback = callback;
		this.response = response;
		this.option = option;
	}

	
	public void run() {
		TextNode txtNode = (TextNode) response;
		String json = txtNode.getText();
		if(txtNode != null && json != null && !"".equals(json)){
			LogUtil.log("VoteLayout", json);
			try {
				JSONObject obj = new JSONObject(json);
				JSONObject error = obj.getJSONObject("error");
				String errorCode = error.getString("errorCode");
				// errorMsg is read before the code is checked, so a response lacking it throws
				// JSONException and neither branch runs, even on SUCCESS.
				String errorMsg = error.getString("errorMsg");
				if("SUCCESS".equals(errorCode)){
					option.setVoteNum(option.getVoteNum() + 1);
					callback.voteView.updateProgress();
					callback.voteView.recBlock.getInfo().setVoted(true);
				} else {
					ToastUtil.showToast(callback.voteView.context, errorMsg, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	final SupportVoteCallback callback;
	private final ProtocolElement response;
	private final VoteChoice option;
}
