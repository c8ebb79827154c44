/*
 * Shows a network-error toast on SignActivity and, if needed, swaps the screen to the failure
 * view. SignActivity posts it through its Handler from notNetConnection and error.
 */
package com.norrobex.sign;

import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class NetErrorRunnable implements Runnable
{
	final SignActivity activity;

	NetErrorRunnable(SignActivity signActivity)
	{
		activity = signActivity;
	}

	public void run()
	{
		ToastUtil.showShortToast(activity, R.string.net_error_tip);
		// The failure view replaces the content only while no sign-in data has been loaded. Once
		// data exists, the error shows as a toast only.
		if (activity.signInfo == null)
		{
			activity.netFailView.setVisibility(View.VISIBLE);
			activity.loadingView.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.GONE);
		}
	}
}
