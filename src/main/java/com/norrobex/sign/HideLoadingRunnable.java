/*
 * Hides SignActivity's loading view; the activity posts it to its Handler when a request finishes.
 */
package com.norrobex.sign;

import android.view.View;

class HideLoadingRunnable implements Runnable
{
	final SignActivity activity;

	HideLoadingRunnable(SignActivity signActivity)
	{
		activity = signActivity;
	}

	public void run()
	{
		activity.loadingView.setVisibility(View.GONE);
	}
}
