/*
 * Restores the OptionVoteView submit control after a vote request finishes, hiding its progress
 * indicator and resetting its label to the submit string.
 */
package com.norrobex.view;

import android.view.View;

import com.norrobex.overseas.R;

class ResetSubmitRunnable implements Runnable{

	
	public void run() {
		callback.voteView.submitProgress.setVisibility(View.GONE);
		callback.voteView.submitText.setText(callback.voteView.getResources().getString(R.string.submit));
	}
	
	ResetSubmitRunnable(OptionVoteCallback callback) {
		this.callback = callback;
	}
	
	final OptionVoteCallback callback;
	
}
