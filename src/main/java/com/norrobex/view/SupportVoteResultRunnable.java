/*
 * On the UI thread, logs the JSON text of a TextNode response and passes it with the target view
 * to SupportVoteView.onVoteInfoReceived; null or empty text is skipped.
 */
package com.norrobex.view;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.util.LogUtil;

class SupportVoteResultRunnable implements Runnable{

	SupportVoteResultRunnable(SupportVoteView voteView, ProtocolElement response) {
		this.voteView = voteView;
		this.response = response;
	}

	
	public void run() {
		TextNode txtNode = (TextNode) response;
		String json = txtNode.getText();
		if(txtNode != null && json != null && !"".equals(json)){
			LogUtil.log("VoteLayout", json); 
			SupportVoteView.onVoteInfoReceived(voteView, json);
		}
	}
	
	final SupportVoteView voteView;
	private final ProtocolElement response;

}
