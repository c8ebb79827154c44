package com.norrobex.view.dialog;

import android.content.Context;
import android.view.Gravity;

import com.norrobex.view.LoadingView;

/**
 * Centred waiting dialog: a spinner with a "loading" line, not closed by a touch outside.
 */
public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onInit(Context context) {
		getWindow().setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(false);
		setContentView(new LoadingView(context));
	}
}
