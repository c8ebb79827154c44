/*
 * Runnable that showDialogOnUiThread posts to the UI thread; it holds the request's arguments and
 * opens one RechargeConfirmDialog with them.
 */
package com.jb.cmreader;

import android.app.Activity;

import com.jb.cmreader.recharge.ChapterPurchaseDialog;
import com.jb.cmreader.recharge.RechargeConfirmDialog;

class ShowDialogTask implements Runnable {
	final ChapterClient client;
	private final Activity activity;
	private final String contentId;
	private final String contentName;
	private final String chapterId;
	private final String chapterName;
	private final Object tag;
	private final ChapterPurchaseDialog.PurchaseCallback callback;

	ShowDialogTask(ChapterClient client, Activity activity, String contentId,
			String contentName, String chapterId, String chapterName,
			Object tag, ChapterPurchaseDialog.PurchaseCallback callback) {
		this.client = client;
		this.activity = activity;
		this.contentId = contentId;
		this.contentName = contentName;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.tag = tag;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The static flag drops requests while a confirmation dialog is marked showing; a dropped
		// request's callback is never invoked. The flag is set before showing and nothing here
		// clears it.
		if (RechargeConfirmDialog.showing) {
			return;
		}
		RechargeConfirmDialog.showing  = true;
		new RechargeConfirmDialog(activity, contentId, contentName,
				chapterId, chapterName, tag, callback).show();
	}
	
}
