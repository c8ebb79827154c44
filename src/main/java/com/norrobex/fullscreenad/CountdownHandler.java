/*
 * Turns countdown messages from CountdownTask into UI. A message's what field holds the seconds
 * left, which appear in the dialog's time text, and -1 closes the dialog.
 */
package com.norrobex.fullscreenad;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.norrobex.overseas.R;

/**
 * 显示倒计时，倒计时结束时关闭对话框
 *
 */
class CountdownHandler extends Handler {
	final FullscreenAdDialog dialog;
	CountdownHandler(FullscreenAdDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case -1:
			dialog.dismiss();
			break;
		default:
			SpannableString spanString = new SpannableString(msg.what + dialog.getContext().getString(R.string.seconds_close));
			// Everything except the last three characters is painted red, so the number and the
			// start of the suffix are red.
			spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.timeText.setText(spanString);
			break;
		}
	}
}
