package jb.activity.mbook.business.bookcoupons;

import android.content.Context;

import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

/**
 * Shows the network-error toast on the manager's most recent activity, or on the application
 * context when no activity has called collect. It is posted to the UI thread.
 */
class NetErrorToast implements Runnable {

    final CouponManager manager;

    NetErrorToast(CouponManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Context context = this.manager.activity != null ? this.manager.activity : RequestManager.getInstance().getContext();
        ToastUtil.showShortToast(context, context.getResources().getString(R.string.net_error_tip));
    }
}
