/*
 * Keeps the select-all control's checked state and icon in step with the adapter's selection after
 * each change.
 */
package jb.activity.mbook.business.bookimport.activity;

import jb.activity.mbook.business.bookimport.adapter.ScanResultAdapter;

/**
 * 全选监听
 */
class SelectAllListener implements ScanResultAdapter.SelectionListener {
	final ScanAndResultActivity activity;

	SelectAllListener(ScanAndResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged() {
		// Full selection means every row except the hiddenCount already-imported ones; e.g. 10
		// items with 3 imported needs 7 selected.
		if (activity.resultAdapter.getSelectedPositions().size() == (activity.resultAdapter
				.getItems().size() - activity.hiddenCount)) {
			activity.topView.getSelectAllView().setSelected(true);
			activity.topView.getSelectAllIcon().setImageDrawable(activity.selectedIcon);
		} else {
			activity.topView.getSelectAllView().setSelected(false);
			activity.topView.getSelectAllIcon().setImageDrawable(activity.normalIcon);
		}
	}
}
