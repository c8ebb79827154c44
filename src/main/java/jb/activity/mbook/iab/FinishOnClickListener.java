/*
 * Closes the billing activity when the OK button of a dialog built by showDialog is pressed; the
 * button id is ignored.
 */
package jb.activity.mbook.iab;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final GooglePlayIabActivity activity;

	FinishOnClickListener(GooglePlayIabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
