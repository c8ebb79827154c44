/*
 * Routes local broadcasts registered by BaseActivity to that activity's hooks. A full language
 * change restarts the activity at once if it is resumed; otherwise it sets pendingLanguageChange
 * so that onStart does the check later. The no-restart variant only calls onLanguageChanged, and
 * skin changes call onSkinChanged.
 */
package com.norrobex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityBroadcastReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ActivityBroadcastReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(BaseActivity.ACTION_LANGUAGE_CHANGED.equals(intent.getAction())) {
			activity.onLanguageChanged();
			
			// Any state other than RESUME defers the work. For example, a broadcast that arrives
			// while the activity is STOP or PAUSE only sets the flag.
			if(activity.getActivitySate() != BaseActivity.ActivityState.RESUME) {
				activity.pendingLanguageChange = true;
			} else {
				activity.restartIfLocaleChanged();
			}
			
		} else if(BaseActivity.ACTION_LANGUAGE_CHANGED_NONEEDRESTAR.equals(intent.getAction())) {
			activity.onLanguageChanged();	
		} else if(BaseActivity.ACTION_SKIN_CHANGED.equals(intent.getAction())) {
			activity.onSkinChanged();	
		} else {
			// Any other action, such as com.jb.norrobex.ACTIVITY_MESSAGE, goes to the activity's
			// hook.
			activity.self.onCustomBroadcast(context, intent);
		}
	}
}
