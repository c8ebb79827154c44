/*
 * Runs on the UI thread when there is no connection. Its body matches NetErrorFallbackRunnable
 * line for line: it shows a toast, then restores the submit button's clickability and skin
 * drawable.
 */
package jb.activity.mbook.business.setting.feedback;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

import jb.activity.mbook.business.setting.skin.SkinResources;

class NetErrorRunnable implements Runnable {

    final FeedBackCallback callback;

    NetErrorRunnable(FeedBackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showShortToast(callback.activity, R.string.feedback_net_error);
        callback.activity.submitButton.setClickable(true);
        callback.activity.submitButton.setBackgroundDrawable(SkinResources.getImportScanButtonDrawable(callback.activity.activity));
    }
}
