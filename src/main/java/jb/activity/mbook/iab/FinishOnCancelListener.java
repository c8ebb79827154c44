/*
 * Closes the billing activity when a dialog built by showDialog is cancelled, such as with the
 * back key.
 */
package jb.activity.mbook.iab;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final GooglePlayIabActivity activity;

	FinishOnCancelListener(GooglePlayIabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
