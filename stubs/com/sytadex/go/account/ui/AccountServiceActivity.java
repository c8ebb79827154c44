// Stand-in for the GO account SDK's own screens (sign-in, recharge, purchase dialog, account main
// page), which can't be had here, nor the account service behind them. It answers their actions
// as the service answers a device that isn't signed in: it says the account service is
// unavailable, reports a purchase as not paid (result -2, not logged in) and closes.
package com.sytadex.go.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class AccountServiceActivity extends Activity {
	static final String ACTION_PURCHASE = "com.sytadex.go.account.purchase.PurchaseDialog";
	static final int RESULT_NO_LOGIN = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		if (request != null && ACTION_PURCHASE.equals(request.getAction())) {
			Intent result = new Intent("com.sytadex.go.account.PURCHASE_FINISH");
			result.putExtra("id", request.getStringExtra("id"));
			result.putExtra("pkg", request.getStringExtra("pkg"));
			result.putExtra("paytype", request.getIntExtra("paytype", 0));
			result.putExtra("result", RESULT_NO_LOGIN);
			sendBroadcast(result);
		}
		Toast.makeText(this, "GO account service unavailable", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
