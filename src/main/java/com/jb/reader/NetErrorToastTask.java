package com.jb.reader;

import android.widget.Toast;
import com.norrobex.overseas.R;

class NetErrorToastTask implements Runnable {
	final ChapterPageController owner;

	NetErrorToastTask(ChapterPageController owner) {
		this.owner = owner;
	}

	/**
	 * Shows the network error toast. A failure to show it is only logged.
	 */
	public void run() {
		String s = owner.activity.getResources().getString(R.string.net_error_tip);
		try {
			owner.showToast(s, Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
