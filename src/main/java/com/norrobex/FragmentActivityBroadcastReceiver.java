/*
 * Routes local broadcasts for BaseFragmentActivity using BaseActivity's action constants, which
 * hold the same strings. A full language change restarts the activity now if it is resumed, or
 * defers to onStart.
 */
package com.norrobex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FragmentActivityBroadcastReceiver extends BroadcastReceiver {
	final BaseFragmentActivity activity;

	FragmentActivityBroadcastReceiver(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(BaseActivity.ACTION_LANGUAGE_CHANGED.equals(intent.getAction())) {
			activity.onLanguageChanged();
			
			if(activity.getActivitySate() != BaseFragmentActivity.FragmentActivityState.RESUME) {
				activity.pendingLanguageChange = true;
			} else {
				activity.restartIfLocaleChanged();
			}
			
		} else if(BaseActivity.ACTION_LANGUAGE_CHANGED_NONEEDRESTAR.equals(intent.getAction())) {
			activity.onLanguageChanged();	
		} else if(BaseActivity.ACTION_SKIN_CHANGED.equals(intent.getAction())) {
			activity.onSkinChanged();	
		} else {
			// Only actions added to the filter by a registerReceivers override can reach this
			// branch.
			activity.self.onCustomBroadcast(context, intent);
		}
	}
}
