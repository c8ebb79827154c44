/*
 * Applies one parsed element to the fragment on its handler thread. Type-20009 blocks from the
 * current request are routed by style: style 9 goes to the tab menu, style 1 to the banner, and
 * any other style to a pooled or new content view. Any non-null element then reveals the content
 * and hides the info view.
 */
package jb.activity.mbook.business.main.fragment;

import android.view.View;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;

import jb.activity.mbook.widget.InfoView;

class RecommendLoadRunnable implements Runnable {
    final RecommendFragment fragment;
    /**
     * the protocol result
     */
    private final ProtocolElement protocolResult;

    private final BaseRequest request;

    RecommendLoadRunnable(RecommendFragment frg, ProtocolElement pe, BaseRequest req) {
        super();
        this.fragment = frg;
        this.protocolResult = pe;
        this.request = req;
    }

    @Override
    public void run() {
        if (protocolResult != null) {
            // Only type 20009 is treated as a RecBlock; other types skip straight to showing the
            // content.
            if (protocolResult.getType() == 20009) {
                ((RecBlock) protocolResult).rawJson = null;
                // ignore results of a request that is no longer the current one
                if (request == null || fragment.currentRequest == null || request != fragment.currentRequest) {
                    return;
                }
                int type = ((RecBlock) protocolResult).getStyle();
                // A style-9 block pools the current block views again before filling the tab menu,
                // so content blocks that follow start from a layout holding only the banner.
                if (type == 9) {
                    fragment.moveChildrenToCache();
                    fragment.tabView.addItem((RecBlock) protocolResult);
                } else if (type == 1) {
                    fragment.bannerView.setVisibility(View.VISIBLE);
                    fragment.bannerView.addItem((RecBlock) protocolResult);
                } else {
                    View child = fragment.obtainItemView((RecBlock) protocolResult);
                    if (child != null) {
                        fragment.contentLayout.addView(child);
                    }
                }
            }
            // This runs for every non-null element, including stale or non-20009 ones, so the
            // loading state ends on the first element received.
            fragment.contentLayout.setVisibility(View.VISIBLE);
            fragment.infoView.setState(InfoView.ViewState.GONE);
        }
    }

}
