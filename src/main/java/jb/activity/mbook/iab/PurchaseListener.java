/*
 * Handles the end of the purchase flow. Failures, and payloads that differ from the expected MD5
 * of order id and SKU, are shown in a dialog. A matching purchase of the requested SKU is consumed
 * through the activity's consume listener.
 */
package jb.activity.mbook.iab;

import jb.activity.mbook.iab.security.IabHelper;
import jb.activity.mbook.iab.security.IabResult;
import jb.activity.mbook.iab.security.Purchase;

class PurchaseListener implements IabHelper.PurchaseFinishedListener {
	final GooglePlayIabActivity activity;

	PurchaseListener(GooglePlayIabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(IabResult result, Purchase purchase) {
		if (activity.iabHelper == null) {
			return;
		}

		if (result.isFailure()) {
			activity.showError(result.toString());
			activity.setPurchasing(false);
			return;
		}
		if (!activity.verifyPayload(purchase)) {
			activity.showError("Authenticity verification failed.");
			activity.setPurchasing(false);
			return;
		}
		// A verified purchase of any other SKU falls through with no action.
		if (purchase.getSku().equals(GooglePlayIabActivity.sku)) {
			activity.iabHelper.consumeAsync(purchase, activity.consumeListener);
			return;
		}
	}
}
