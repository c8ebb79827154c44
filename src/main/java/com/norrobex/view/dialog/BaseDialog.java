/*
 * Base for dialogs that sit at the bottom of the window and close on an outside touch. Both
 * constructors set this up and then call onInit, where subclasses build their views.
 */
package com.norrobex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

public abstract class BaseDialog extends Dialog {
	protected DialogActionListener dialogListener = null;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		// onInit runs inside this constructor, so a subclass's own field initializers have not run
		// yet when it is called.
		onInit(context);
	}

	public BaseDialog(Context context, int theme, DialogActionListener listener) {
		super(context, theme);
		setDialogListener(listener);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		onInit(context);
	}

	protected abstract void onInit(Context context);

	/**
	 * One listener object receives both the cancel and the key events of the dialog.
	 */
	public void setDialogListener(DialogActionListener listener) {
		dialogListener = listener;
		setOnCancelListener(dialogListener);
		setOnKeyListener(dialogListener);
	}
}
