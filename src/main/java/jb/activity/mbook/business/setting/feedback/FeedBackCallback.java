package jb.activity.mbook.business.setting.feedback;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;

/**
 * Listener for one feedback request. Every outcome that touches views is posted to the activity's
 * UI thread.
 */
class FeedBackCallback implements DataListener {

    final FeedBackActivity activity;

    FeedBackCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(BaseRequest paramBaseRequest) {
        // error and notNetConnection both show the network toast and re-enable submit.
        activity.runOnUiThread(new NetErrorFallbackRunnable(this));
    }

    @Override
    public void finish(BaseRequest paramBaseRequest) {

    }

    @Override
    public void handleData(BaseRequest paramBaseRequest,
                           final ProtocolElement paramProtocolElement) {

        activity.runOnUiThread(new SubmitResultRunnable(this, paramProtocolElement));
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest paramBaseRequest) {
        activity.runOnUiThread(new NetErrorRunnable(this));
    }

}
