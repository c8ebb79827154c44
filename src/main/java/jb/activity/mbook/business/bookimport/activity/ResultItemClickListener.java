/*
 * Toggles a result row's selection on tap, then refreshes the import button's selected-count label
 * on the activity.
 */
package jb.activity.mbook.business.bookimport.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表点击事件
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
	final ScanAndResultActivity activity;

	ResultItemClickListener(ScanAndResultActivity outerAdapter) {
		this.activity = outerAdapter;
	}

	/**
	 * 点击列表项时调用
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.resultAdapter.toggleItem(position, view);
		activity.refreshImportButton();
	}
}
