/*
 * Receives the outcome of the feedback request and moves the UI work to the main thread. Data goes
 * to SubmitResultRunnable, errors go to NetErrorFallbackRunnable, and a missing connection goes to
 * NetErrorRunnable. Each runnable reaches the screen through the activity field; finish does
 * nothing.
 */
package jb.activity.mbook.business.setting.feedback;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;

class FeedBackCallback implements DataListener {

    final FeedBackActivity activity;

    FeedBackCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(BaseRequest request) {
        activity.runOnUiThread(new NetErrorFallbackRunnable(this));
    }

    @Override
    public void finish(BaseRequest request) {

    }

    @Override
    public void handleData(BaseRequest request,
                           final ProtocolElement response) {

        activity.runOnUiThread(new SubmitResultRunnable(this, response));
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        activity.runOnUiThread(new NetErrorRunnable(this));
    }

}
