/*
 * Turns ListViewExt's load-more callback into a tap on the list footer, so automatic paging runs
 * through the same handler as a manual tap on ListViewBottom.
 */
package com.norrobex.appcenter;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class AppCenterScrollListener implements ListViewExt.LoadMoreListener {
    final AppCenterActivity activity;
    private final ListViewBottom listViewBottom;

    AppCenterScrollListener(AppCenterActivity appCenterActivity, ListViewBottom listViewBottom) {
        this.activity = appCenterActivity;
        this.listViewBottom = listViewBottom;
    }

    @Override
    public void onLoadMore(int i) {
        // 状态为2时模拟点击底部视图以加载下一页
        if (i == 2) {
            this.listViewBottom.onClick(this.listViewBottom);
        }
    }
}
