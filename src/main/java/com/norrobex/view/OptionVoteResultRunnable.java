/*
 * Applies an option vote response on the UI thread. When the JSON error code is SUCCESS or
 * HAS_VOTED, it adds one vote to every selected choice, marks the question as voted and re-renders
 * the OptionVoteView from the updated info.
 */
package com.norrobex.view;

import com.norrobex.protocol.data.VoteChoice;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

import org.json.JSONException;
import org.json.JSONObject;

class OptionVoteResultRunnable implements Runnable{

	OptionVoteResultRunnable(OptionVoteCallback callback, ProtocolElement response) {
		this.callback = callback;
		this.response = response;
	}
		  
	public void run() {
		// The response must be a TextNode. Null or empty text is ignored, and JSON without the
		// error object or errorCode is only printed, with no change to the view.
		String json = ((TextNode) response).getText();
		if (json != null && !"".equals(json)) {
			try {
				JSONObject root = new JSONObject(json);
				JSONObject error = root.getJSONObject("error");
				String errorCode = error.getString("errorCode");
				if ("SUCCESS".equals(errorCode) || "HAS_VOTED".equals(errorCode)) {
					for (VoteChoice choice : callback.voteView.question.getInfo().getChoiceItems()) {
						if(choice.isSelected()){
							choice.setVoteNum(choice.getVoteNum() + 1);
						}
					}
					callback.voteView.question.getInfo().setVoted(true);
					callback.voteView.renderVote(callback.voteView.question.getInfo());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private final ProtocolElement response;
	final OptionVoteCallback callback;
}
