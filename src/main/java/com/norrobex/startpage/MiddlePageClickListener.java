/*
 * Handles the middle page's download button: if its checkbox is ticked, the download starts first,
 * and then the activity is asked to show the guide, which happens whether or not the box is
 * ticked.
 */
package com.norrobex.startpage;

import android.view.View;

import com.norrobex.overseas.R;

class MiddlePageClickListener implements View.OnClickListener {
		final StartActivity activity;
		private final MiddlePageView middlePage;
		MiddlePageClickListener(StartActivity act,MiddlePageView midpage){
			activity = act;
			middlePage = midpage;
		}
		@Override
		public void onClick(View v) {
			if(middlePage.downCheckBox.isChecked()){
				activity.startDownload("http://api.np.mobilem.360.cn/redirect/down?sid=YOUR_SID&from=YOUR_FROM_ID"
						,R.string.startactivity_6,R.string.startactivity_7);
			}
			activity.showGuide();
		}
	}
