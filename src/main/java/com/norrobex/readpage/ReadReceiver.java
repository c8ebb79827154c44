/*
 * Forwards the broadcasts registered by BookReadActivity to the activity's current controller.
 * Page-mode and read-data changes update or clear the current page view, a phone-state change
 * calls sendPageClick, and battery or minute ticks refresh the view. The controller field is read
 * afresh on each broadcast and checked for null.
 */
package com.norrobex.readpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.app.storage.UiConstants;
import com.jb.cache.ReadView;

class ReadReceiver extends BroadcastReceiver {
	final BookReadActivity activity;

	ReadReceiver(BookReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean isChanged = false;
		final String action = intent.getAction();
		if (BookReadActivity.BROADCAST_PAGE_MODE.equals(action)) {
			if (activity.controller != null) {
				// When tips are suppressed and the page-turn style equals the escaped string, a
				// toast made of a resource string and that string is shown instead of applying
				// settings.
				if (activity.controller.isTipSuppressed()
						&& "\u4e0a\u4e0b\u6ed1\u5c4f"
								.equals(AppConfig.pageTurnStyle)) {
					StringBuilder sb = new StringBuilder();
					sb.append(activity
							.getString(R.string.bookreadactivity_2));
					sb.append("\u4e0a\u4e0b\u6ed1\u5c4f");
					Toast.makeText(activity, sb.toString(), Toast.LENGTH_SHORT)
							.show();
				} else {
					ReadView view = activity.controller
							.getCurrentPageView();
					if (view != null) {
						view.onSettingChanged(activity, null);
					}
				}
			}

		} else if (BookReadActivity.BROADCAST_REDA_DATA_CHG.equals(action)) {
			if (activity.controller != null) {
				ReadView view = activity.controller
						.getCurrentPageView();
				if (view != null)
					view.clearSelection();
			}

		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED
				.equals(action)) {
			if (activity.controller != null
					&& activity.controller.getCurrentPageView() != null)
				activity.controller.getCurrentPageView()
						.sendPageClick();

		} else {
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int curPower = intent.getIntExtra(
						BatteryManager.EXTRA_LEVEL, -1);
				int maxPower = intent.getIntExtra(
						BatteryManager.EXTRA_SCALE, -1);
				// Missing extras (-1) or a zero scale skip the update. Example: level 45 of scale
				// 50 stores 90.
				if (curPower >= 0 && maxPower > 0) {
					UiConstants.maxItems = curPower * 100 / maxPower;
					isChanged = true;
				}
			} else if (Intent.ACTION_TIME_TICK.equals(action)) {
				isChanged = true;
			}

			if (isChanged && activity.controller != null) {
				activity.controller.refreshView();
			}
		}
	}
}
