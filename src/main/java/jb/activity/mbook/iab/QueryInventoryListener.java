/*
 * Runs after billing setup to check owned items. An owned item of the requested SKU with the
 * expected payload is consumed; otherwise a new purchase flow starts with that payload.
 */
package jb.activity.mbook.iab;

import jb.activity.mbook.iab.security.IabHelper;
import jb.activity.mbook.iab.security.IabResult;
import jb.activity.mbook.iab.security.Inventory;
import jb.activity.mbook.iab.security.Purchase;

class QueryInventoryListener implements IabHelper.QueryInventoryFinishedListener {
	final GooglePlayIabActivity activity;

	QueryInventoryListener(GooglePlayIabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		if (activity.iabHelper == null) {
			return;
		}

		// Is it a failure?
		if (result.isFailure()) {
			activity.showError("Failed to query inventory: " + result);
			return;
		}

		Purchase purchase = inventory.getPurchase(GooglePlayIabActivity.sku);
		// An owned purchase whose payload differs counts as not owned, so a new purchase flow is
		// launched.
		boolean is = (purchase != null) && activity.verifyPayload(purchase);
		if (is)
			activity.iabHelper.consumeAsync(inventory.getPurchase(GooglePlayIabActivity.sku),
					activity.consumeListener);
		else
			{
				activity.setPurchasing(true);
				String payload = GooglePlayIabActivity.payload;
				// Request code 10001 returns in onActivityResult, which hands it on to the helper.
				activity.iabHelper.launchPurchaseFlow(activity, GooglePlayIabActivity.sku,
						10001, activity.purchaseListener, payload);
			}
	}
}
