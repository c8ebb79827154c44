/*
 * Runs on the UI thread after a collect request returns: it parses the response text into a
 * CouponResult, stamps it with the manager's current couponId, tells that coupon's listeners and
 * saves the outcome through openCoupon. A SUCCESS code, in any letter case, is replaced by
 * COLLECTED and also triggers handleCollectResult, which adds or flags the coupon's books through
 * BookDao; any other code is passed on unchanged.
 */
package jb.activity.mbook.business.bookcoupons;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

class CollectCouponTask implements Runnable {

    final CouponManager manager;
    private final ProtocolElement element;

    CollectCouponTask(CouponManager manager, ProtocolElement response) {
        this.manager = manager;
        this.element = response;
    }

    @Override
    public void run() {
        // CouponResult is a non-static inner class of CouponCallbacks, so it is created on the
        // manager instance; handleData posts this task only for a TextNode.
        CouponCallbacks.CouponResult response = this.manager.new CouponResult(((TextNode) this.element).getText());
        String errorCode = response.getErrorCode();
        response.resultCode = this.manager.couponId;
        if ("SUCCESS".equalsIgnoreCase(errorCode)) {
            response.errorCode = "COLLECTED";
            this.manager.notifyListeners(this.manager.couponId, response);
            this.manager.handleCollectResult(response);
        } else {
            response.errorCode = response.getErrorCode();
            this.manager.notifyListeners(this.manager.couponId, response);
        }
        this.manager.openCoupon(this.manager.activity, response.resultCode + "", response.errorCode);
    }
}
