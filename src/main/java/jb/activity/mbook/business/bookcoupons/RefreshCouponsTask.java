/*
 * Binds a coupons response on the UI thread: it attaches each tab's NotRecordView as that list's
 * empty view, then passes non-empty response text to handleResponse.
 */
package jb.activity.mbook.business.bookcoupons;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

class RefreshCouponsTask implements Runnable {

    final BookCouponsRecordActivity activity;
    private final ProtocolElement element;

    RefreshCouponsTask(BookCouponsRecordActivity activity, ProtocolElement element) {
        this.activity = activity;
        this.element = element;
    }

    @Override
    public void run() {
        // Empty views are attached before parsing, so any tab whose list ends up without coupons
        // shows its NotRecordView instead of a blank page.
        this.activity.unusedListView.setEmptyView(this.activity.unusedEmptyView);
        this.activity.usedListView.setEmptyView(this.activity.usedEmptyView);
        this.activity.expiredListView.setEmptyView(this.activity.expiredEmptyView);
        TextNode responseNode = (TextNode) this.element;
        String responesStr = responseNode.getText();
        if (responseNode != null && responesStr != null && !"".equals(responesStr)) {
            this.activity.handleResponse(responesStr);
        }
    }
}
