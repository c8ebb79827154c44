package jb.activity.mbook.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norrobex.AppConfig;
import com.norrobex.net.HttpRequestTask;
import com.norrobex.util.SignUtil;

import jb.activity.mbook.iab.security.IabHelper;
import jb.activity.mbook.iab.security.Purchase;

import org.apache.http.HttpResponse;

public class GooglePlayIabActivity extends Activity {
	// Debug tag, for logging
	static final String TAG = "Google play IAB";

	static String sku = "guli500";

	static String orderId = "0";

	static String developerSalt = "YOUR_SIGNING_SALT";

	static String signature = "";

	static String payload = "";

	// The helper object
	IabHelper iabHelper;

	boolean purchasing = false;

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener queryInventoryListener;

	// Callback for when a purchase is finished
	IabHelper.PurchaseFinishedListener purchaseListener;

	// Called when consumption is complete
	IabHelper.ConsumeFinishedListener consumeListener;

	public GooglePlayIabActivity() {
		queryInventoryListener = new QueryInventoryListener(this);
		purchaseListener = new PurchaseListener(this);
		consumeListener = new ConsumeListener(this);
	}

	void showError(String msg) {

		showDialog(msg);
	}

	void setPurchasing(boolean b) {
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyPayload(Purchase purchase) {
		String newPayload = purchase.getDeveloperPayload();

		if (newPayload == null || newPayload.equals("") || payload == null || payload.equals(""))
			return false;

		return newPayload.equals(payload);
	}

	void showDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GooglePlayIabActivity.this);
		builder.setMessage(str);
		builder.setNeutralButton("OK", new FinishOnClickListener(this));
		builder.setOnCancelListener(new FinishOnCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected class ResponseCallback implements HttpRequestTask.RequestCallback {

		@Override
		public boolean isRecycle() {
			return false;
		}

		@Override
		public void onError(HttpRequestTask task) {

		}

		@Override
		public void onFinish(HttpRequestTask task) {

		}

		@Override
		public void onResponse(HttpRequestTask task, HttpResponse resp) {

		}

		@Override
		public void onStart(HttpRequestTask task) {

		}

	}

	public void updateUi() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (iabHelper != null) {
			if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by the helper, so use the default handling
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bd = getIntent().getExtras();
		sku = bd.getString("sku");
		orderId = bd.getString("orderid");
		Log.d(TAG, "data: sku=" + sku + ",orderId=" + orderId + ",googlepayurl=" + AppConfig.serverConfig.getGooglePayUrl());
		payload = SignUtil.md5(orderId + sku, true, "");
		signature = SignUtil.md5(orderId + sku + developerSalt, true, "");

		String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY"
				.toString();

		// Sanity checks on the public key and the package name
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		}
		if (getPackageName().startsWith("com.example")) {
			throw new RuntimeException("Please change the sample's package name! See README.");
		}

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		iabHelper = new IabHelper(this, base64EncodedPublicKey);

		// disable debug logging
		iabHelper.enableDebugLogging(false);

		// Start setup; the specified listener will be called once setup
		// completes.
		iabHelper.startSetup(new SetupListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (iabHelper != null)
			iabHelper.dispose();
		iabHelper = null;
	}
}
