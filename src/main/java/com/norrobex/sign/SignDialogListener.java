package com.norrobex.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.norrobex.user.UserLoginActivity;
import com.norrobex.view.dialog.DialogActionListener;

/**
 * Handles the expired-state tip dialog. Confirming goes to login.
 */
class SignDialogListener implements DialogActionListener
{
	final SignActivity activity;

	SignDialogListener(SignActivity signActivity)
	{
		activity = signActivity;
	}

	public Object getData(String s)
	{
		return null;
	}

	public void onCancel(DialogInterface dialogInterface)
	{
	}

	public void onClick(DialogInterface dialogInterface, int i, int j, String s)
	{
		dialogInterface.cancel();
		Intent intent2 = new Intent(activity, UserLoginActivity.class);
		// CLEAR_TOP brings an existing login screen to the front and removes the activities above
		// it.
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent2);
	}

	public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
	{
		// Keys are never consumed.
		return false;
	}
}
