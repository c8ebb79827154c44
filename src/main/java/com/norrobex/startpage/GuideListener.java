/*
 * Receives the guide pager's skip, enter and free-download callbacks, counts each as a stat event
 * and moves the start activity on through next(). Only the free-download path also queues a
 * download, and only when the activity's newUser flag is set.
 */
package com.norrobex.startpage;

import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.stat.StatReporter;

import jb.activity.mbook.business.function.FunctionPager;

	class GuideListener implements FunctionPager.FunctionPagerListener {
		final StartActivity activity;
		GuideListener(StartActivity act){
			activity = act;
		}
		@Override
		public void onSkip(View btn) {
			StatReporter.countEvent("user_guide_page_skip");
			activity.next();
		}
		@Override
		public void onInto(View btn) {
			StatReporter.countEvent("user_guide_page_into");
			activity.next();
		}
		@Override
		public void onFreeDown(View btn) {
			// The free-download button reports the same event name as the enter button.
			StatReporter.countEvent("user_guide_page_into");
			activity.next();
			if(activity.newUser){
				activity.startDownload("http://files.example/dynamic/Channel/go_launcher_ex_234.apk"
						,R.string.startactivity_8,R.string.startactivity_9);
			}
		}
	}
