/*
 * Sends the error view's try-again click to the page's onRequestClick, so a retry calls loadData.
 */
package com.norrobex.listpage;

import android.view.View;

import com.norrobex.view.NetFailShowView;

/**
 * 重试按钮
 *
 */
class RetryClickAdapter implements NetFailShowView.TryAgainListener {
	final BaseListPage listPage;

	RetryClickAdapter(BaseListPage listPage) {
		this.listPage = listPage;
	}

	@Override
	public void tryAgainClickListener(View v) {
		listPage.onRequestClick(v);
	}

}
