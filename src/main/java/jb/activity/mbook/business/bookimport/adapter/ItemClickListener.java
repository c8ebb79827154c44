/*
 * Handles clicks on a folder row's checkbox in ScanListAdapter. It toggles that row's index in the
 * adapter's shared checkedPositions, then shows the top view's select-all control as selected only
 * when every row is checked.
 */
package jb.activity.mbook.business.bookimport.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    private final int position;
    final ScanListAdapter adapter;

    ItemClickListener(ScanListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.checkedPositions.contains(position)) {
            // The Integer cast picks remove(Object), which drops the value rather than the element
            // at that index.
            adapter.checkedPositions.remove((Integer) position);
        } else {
            adapter.checkedPositions.add(position);
        }
        if (adapter.checkedPositions.size() == adapter.items.size()) {
            adapter.topView.getSelectAllView().setSelected(true);
            adapter.topView.getSelectAllIcon().setImageDrawable(adapter.selectedIcon);
        }else{
            adapter.topView.getSelectAllView().setSelected(false);
            adapter.topView.getSelectAllIcon().setImageDrawable(adapter.unselectedIcon);
        }
    }
}
