package com.norrobex;

import android.app.Activity;
import android.view.View;

import com.norrobex.view.dialog.DialogActionListener;

/**
 * What a page offers to the views and tasks it hosts: its activity, the way back to the main
 * tabs, and the app's dialogs. In the String forms of showTipDialog the third and fourth
 * arguments are the message and the title.
 */
public interface PageNavigator extends DialogActionListener {

	Activity getContextActivity();

	void BackToAccount();

	void BackToBC();

	void BackToBS();

	void BackToCategory();

	void BackToFound();

	void closeDialog(int id);

	boolean isDialogShowing(int id);

	void showBindPhoneDialog();

	void showBookRewardDialog(int bookId, String bookTitle, String bookIcon, int source);

	void showExitTipDialog();

	void showSelectionDialog();

	void showTipDialog(int id, View view, int tag_id, int messageId,
			int sureId, int cancelId, String sureData, String cancelData,
			boolean cancelable);

	void showTipDialog(int id, View view, String tag_id, String message,
			String sure, String cancel, String sureData, String cancelData);

	void showTipDialog(DialogActionListener listner, int id,
			View view, int tag_id, int messageId, int sureId, int cancelId,
			String sureData, String cancelData);

	void showTipDialog(DialogActionListener listner, int id,
			View view, String tag_id, String message, String sure,
			String cancel, String sureData, String cancelData);
}
