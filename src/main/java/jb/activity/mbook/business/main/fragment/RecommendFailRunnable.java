/*
 * Runs on the fragment's handler after a request finishes. If only the banner is still in the
 * content layout, it hides the content and shows the network-failure state.
 */
package jb.activity.mbook.business.main.fragment;

import android.view.View;

import jb.activity.mbook.widget.InfoView;

/**
 * Holds the fragment so that it can read contentLayout and infoView when the handler runs it.
 */
class RecommendFailRunnable implements Runnable {
    final RecommendFragment fragment;

    RecommendFailRunnable(RecommendFragment frg) {
        super();
        this.fragment = frg;
    }

    @Override
    public void run() {
        if (fragment.contentLayout.getChildCount() == 1) {
            fragment.contentLayout.setVisibility(View.GONE);
            fragment.infoView.setState(InfoView.ViewState.NETFAILURE);
        }
    }
}
