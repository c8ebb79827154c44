/*
 * Handles a failed request on the intro screen: it hides both the failure view and the spinner,
 * shows a network error toast, and sets the intro heading to the net_state_no_well string.
 */
package com.jb.cmreader.introduction;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class NetErrorRunnable implements Runnable {
    final ObleTecBookIntroductionActivity activity;

    NetErrorRunnable(final ObleTecBookIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.introPageView.setNetFailVisible(false);
        this.activity.introPageView.setLoading(false);
        ToastUtil.showShortToast(this.activity, R.string.net_error_tip);
        this.activity.introPageView.setIntroText(this.activity.getResources().getString(R.string.net_state_no_well));
    }
}
