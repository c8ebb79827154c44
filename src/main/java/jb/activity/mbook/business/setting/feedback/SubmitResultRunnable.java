/*
 * Applies the server response on the UI thread. It always re-enables the submit button first, so
 * the button recovers even when no message is shown.
 */
package jb.activity.mbook.business.setting.feedback;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.messages.ToastPage;
import com.norrobex.util.ToastUtil;

import jb.activity.mbook.business.setting.skin.SkinResources;

class SubmitResultRunnable implements Runnable {

    final FeedBackCallback callback;
    private final ProtocolElement response;

    SubmitResultRunnable(FeedBackCallback callback,
                                ProtocolElement response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.activity.submitButton.setClickable(true);
        callback.activity.submitButton.setBackgroundDrawable(SkinResources.getImportScanButtonDrawable(callback.activity.activity));
        // The cast depends on type 30001 always arriving as a ToastPage. Only gravity 1 shows the
        // message and unlocks the resubmit mode in FeedBackActivity.
        if (30001 == response.getType()) {
            ToastPage tp = (ToastPage) response;
            if (tp.getGravity() == 1) {
                callback.activity.resubmitAllowed = true;
                ToastUtil.showShortToast(callback.activity, tp.getMessage());
            }
        }
    }
}
