package com.norrobex;

import android.app.Activity;

/**
 * Makes the dialog delegate of an activity.
 */
public class TipDialogFactory {

	private static TipDialogFactory instance = null;

	public static synchronized TipDialogFactory getInstance() {
		if (instance == null) {
			instance = new TipDialogFactory();
		}
		return instance;
	}

	/** A new delegate for the activity; building it runs the delegate's startup work. */
	public ActivityDialogDelegate createDialog(Activity activity) {
		return new ActivityDialogDelegate(activity);
	}
}
