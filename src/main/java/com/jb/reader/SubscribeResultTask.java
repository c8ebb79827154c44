/*
 * Reports a purchase result on the UI thread. On success it shows a toast, preloads the slot
 * passed as data and adds the book to the shelf; on failure it only shows a toast. The tip dialog
 * is closed in both cases.
 */
package com.jb.reader;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class SubscribeResultTask implements Runnable {
	final ReadPageLoader owner;
	private final boolean success;
	private final Object data;

	SubscribeResultTask(ReadPageLoader owner, boolean success, Object data) {
		this.owner = owner;
		this.success = success;
		this.data = data;
	}

	public void run() {
		if (success) {
			ToastUtil.showShortToast(owner.activity, owner.activity.getBaseContext().getResources().getString(R.string.cm_subcribe_success_tips));
			if (null != data && data instanceof ReadPageLoader.PageSlot) {
				owner.preloadChapter((ReadPageLoader.PageSlot) data);
			}

			owner.addToBookShelf(owner);
		} else {
			ToastUtil.showShortToast(owner.activity, owner.activity.getBaseContext().getResources().getString(R.string.cm_subcribe_fault_tips));
		}
		owner.dismissTipDialog();
	}
}
