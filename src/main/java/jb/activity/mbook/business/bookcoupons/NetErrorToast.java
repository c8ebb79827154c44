package jb.activity.mbook.business.bookcoupons;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

/**
 * Shows the network-error toast on the manager's most recent activity. It is posted to that
 * activity's UI thread.
 */
class NetErrorToast implements Runnable {

    final CouponManager manager;

    NetErrorToast(CouponManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ToastUtil.showShortToast(this.manager.activity, this.manager.activity.getResources().getString(R.string.net_error_tip));
    }
}
