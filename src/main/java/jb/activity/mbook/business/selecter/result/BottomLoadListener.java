/*
 * Passes load-more events from the result list to the activity's footer view, and acts only when
 * the state is 2.
 */
package jb.activity.mbook.business.selecter.result;

import com.norrobex.view.ListViewExt;

class BottomLoadListener implements ListViewExt.LoadMoreListener {
    final SelectionerResultActivity activity;

    BottomLoadListener(SelectionerResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int state) {
        // state 2: let the footer retry loading
        if (state == 2) {
            activity.footerView.onClick(activity.footerView);
        }
    }
}
