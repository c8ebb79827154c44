/*
 * Loading dialog that swallows volume key presses and releases while AppConfig.keyFilterEnabled is
 * set, and always swallows search key releases; all other keys go to the default handling.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.view.KeyEvent;

import com.norrobex.AppConfig;

public class KeyFilterDialog extends LoadingDialog {

	public KeyFilterDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The flag is read at each event, so turning it on or off takes effect at the next key
		// without rebuilding the dialog.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {

			if (AppConfig.keyFilterEnabled) {

				// Returning true marks the key as handled, so the default handling never sees it.
				return true;
			}else {

				return super.onKeyDown(keyCode, event);
			}
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Mirrors onKeyDown so the press and the release of a volume key are filtered by the same
		// flag.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			if (AppConfig.keyFilterEnabled) {
				return true;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// the search key is always consumed
			return true;
		} else {

			return super.onKeyUp(keyCode, event);
		}
	}
}
