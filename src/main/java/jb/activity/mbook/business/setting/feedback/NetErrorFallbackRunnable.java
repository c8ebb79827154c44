/*
 * Runs on the UI thread after a request error. It shows the network-error toast and re-enables the
 * submit button with its skin drawable, undoing the disable done in onClick. resubmitAllowed is
 * left unchanged.
 */
package jb.activity.mbook.business.setting.feedback;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

import jb.activity.mbook.business.setting.skin.SkinResources;

class NetErrorFallbackRunnable implements Runnable {

    final FeedBackCallback callback;

    NetErrorFallbackRunnable(FeedBackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showShortToast(callback.activity, R.string.feedback_net_error);
        callback.activity.submitButton.setClickable(true);
        callback.activity.submitButton.setBackgroundDrawable(SkinResources.getImportScanButtonDrawable(callback.activity.activity));
    }
}
