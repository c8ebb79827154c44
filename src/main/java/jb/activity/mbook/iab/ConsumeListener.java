/*
 * Finishes a consume. On success it sends the order to the pay server and shows a success dialog;
 * on failure it shows the error. Closing either dialog closes the activity.
 */
package jb.activity.mbook.iab;

import com.norrobex.AppConfig;
import com.norrobex.net.HttpRequestTask;

import jb.activity.mbook.iab.security.IabHelper;
import jb.activity.mbook.iab.security.IabResult;
import jb.activity.mbook.iab.security.Purchase;

class ConsumeListener implements IabHelper.ConsumeFinishedListener {
	final GooglePlayIabActivity activity;

	ConsumeListener(GooglePlayIabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		// A null helper means onDestroy has already disposed of it, so nothing is reported.
		if (activity.iabHelper == null)
			return;

		if (result.isSuccess()) {
			String googlePayUrl = AppConfig.serverConfig.getGooglePayUrl();
			// The order id, SKU and salted MD5 signature all come from the static fields set in
			// onCreate.
			googlePayUrl = googlePayUrl + "?orderid=" + GooglePlayIabActivity.orderId + "&sku=" + GooglePlayIabActivity.sku
					+ "&sig=" + GooglePlayIabActivity.signature;

			HttpRequestTask reqTask = new HttpRequestTask(googlePayUrl);
			reqTask.setCallback(activity.new ResponseCallback());
			reqTask.run();
			activity.showDialog("You recharge Success. Thank you.");
		} else {
			activity.showError(result.toString());
		}
	}
}
