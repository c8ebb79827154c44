package com.norrobex.search;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles the intents the search page receives (msg.obj): a "search_key_word" extra starts that
 * search with its "search_st" order. The launching intent (arg1 1), or one without a keyword,
 * loads the search index page.
 */
class RecomHandler extends Handler {
	private final SearchRecomActivity activity;

	RecomHandler(SearchRecomActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		String keyword = null;
		int st = 0;
		if (msg.obj instanceof Intent) {
			Intent intent = (Intent) msg.obj;
			keyword = intent.getStringExtra(SearchRecomActivity.EXTRA_KEYWORD);
			st = intent.getIntExtra(SearchRecomActivity.EXTRA_ST, 0);
		}
		boolean hasKeyword = keyword != null && keyword.trim().length() > 0;
		if (hasKeyword) {
			activity.getSearchView(keyword.trim(), st);
		}
		if (!hasKeyword || msg.arg1 == 1) {
			activity.recomHelper.refresh();
		}
	}
}
