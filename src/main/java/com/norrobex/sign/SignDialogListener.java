/*
 * Button handler for the expired-state tip dialog from SignActivity. Any button click cancels the
 * dialog and opens the login screen. Cancel and key events do nothing, and getData returns null.
 */
package com.norrobex.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.norrobex.user.UserLoginActivity;
import com.norrobex.view.dialog.DialogActionListener;

class SignDialogListener implements DialogActionListener
{
	final SignActivity activity;

	SignDialogListener(SignActivity signActivity)
	{
		activity = signActivity;
	}

	public Object getData(String type)
	{
		return null;
	}

	public void onCancel(DialogInterface dialog)
	{
	}

	public void onClick(DialogInterface dialog, int dialogType, int id, String data)
	{
		dialog.cancel();
		Intent intent = new Intent(activity, UserLoginActivity.class);
		// CLEAR_TOP reuses a login activity already in the task and finishes the activities above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return false;
	}
}
