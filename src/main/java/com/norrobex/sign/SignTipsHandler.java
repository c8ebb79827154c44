/*
 * Handler that rewrites every view of its SignTipsDialog from the dialog's stored fields whenever
 * a message arrives, so each refresh shows the latest setData values.
 */
package com.norrobex.sign;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norrobex.overseas.R;

class SignTipsHandler extends Handler {
	final SignTipsDialog dialog;
	
	SignTipsHandler(SignTipsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		dialog.tipView.setText(dialog.tipText);
		// Book mode needs a book whose name is not empty. The id's string form is never empty, so
		// the id does not decide. In book mode the book block is shown, the tip turns orange and
		// the button gets the normal label.
		if(dialog.book !=null && String.valueOf(dialog.book.getBookId()).length() > 0 && dialog.book.getBookName().length() > 0) {
			// 设置文字颜色
			int color = Color.parseColor("#DF6622");
			dialog.tipView.setTextColor(color);
			dialog.tipTextView.setVisibility(View.VISIBLE);
			dialog.container.setVisibility(View.VISIBLE);
			dialog.bookNameView.setText(dialog.book.getBookName());
			dialog.authorView.setText(dialog.book.getAuthor());
			dialog.summaryView.setText(dialog.book.getBrief());
			dialog.loadCover(dialog.book.getCoverUrl());
			dialog.okButton.setText(dialog.activity.getResources().getString(R.string.sign_dialog_normal_btn));
		} else {
			dialog.tipTextView.setVisibility(View.GONE);
			dialog.container.setVisibility(View.GONE);
			dialog.tipView.setTextColor(dialog.activity.getResources().getColor(android.R.color.black));
			// Without a book, the button label follows the same order as the click handler:
			// recharge first, then phone binding, then the normal label.
			if (dialog.chargeType == 1) {
				dialog.okButton.setText(dialog.activity.getResources().getString(R.string.sign_dialog_chongzhi_btn));
			} else if (dialog.bindPhoneType == 1) {
				dialog.okButton.setText(dialog.activity.getResources().getString(R.string.sign_dialog_bingphone_btn));
			} else {
				dialog.okButton.setText(dialog.activity.getResources().getString(R.string.sign_dialog_normal_btn));
			}
		}
	}
}
