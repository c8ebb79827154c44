/*
 * Sends a tap on the full-book button into the adapter's item-click handling as a tap on grid
 * position 0. The single item is therefore bought through the same URL-building path as grid
 * items.
 */
package com.norrobex.feedialog;

import android.view.View;

import jb.activity.mbook.ViewFactory.NoScrollGridView;

/** 全本规则监听事件 */
class FullBookClickListener implements View.OnClickListener {
	final FeeListDialog feeDialog;
	private final FeeListAdapter adapter;
	private final NoScrollGridView gridView;

	FullBookClickListener(FeeListDialog feeDialog, FeeListAdapter adapter, NoScrollGridView gridView) {
		this.feeDialog = feeDialog;
		this.adapter = adapter;
		this.gridView = gridView;
	}

	@Override
	public void onClick(View v) {
		adapter.onItemClick(gridView, v, 0, 0L);
	}
}
