/*
 * Runs on the UI thread to pass a TextNode response's JSON text to OptionVoteView.loadFromJson,
 * skipping null or empty text; the response must be a TextNode.
 */
package com.norrobex.view;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

class OptionVoteShowResultRunnable implements Runnable
{

	  
	OptionVoteShowResultRunnable(OptionVoteView voteView, ProtocolElement response)
	{
		this.voteView = voteView;
		this.response = response;
	}
		  
	public void run()
	{
		String json = ((TextNode)response).getText();
		if(json != null && !"".equals(json))
			voteView.loadFromJson(json);
	}

	
	
	private final ProtocolElement response;
	private final OptionVoteView voteView;
}
