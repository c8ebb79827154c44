/*
 * Does the dialog, navigation and statistics work that BaseActivity and BaseFragmentActivity
 * forward to it, bound to a single Activity. The constructor runs init, which sets up ScreenUtil
 * and starts AppStartupManager with the activity's launch intent. createDialog serves the platform
 * onCreateDialog path and caches the dialogs it builds by id, so closeDialog can cancel them. The
 * show methods build reward, bind-phone, selection and tip dialogs directly and do nothing while
 * the activity is finishing. Tip dialog clicks come back through the host to onClick, which either
 * relaunches BookFragmentActivity to exit or hands the button's value to ProtocolActionHandler.
 */
package com.norrobex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.account.UserInfoManager;
import com.norrobex.cache.AppStartupManager;
import com.norrobex.feedialog.FeeListDialog;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.search.SearchRecomActivity;
import com.norrobex.stat.StatReporter;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.dialog.BaseDialog;
import com.norrobex.view.dialog.LoadingDialog;
import com.norrobex.view.dialog.BindPhoneDialog;
import com.norrobex.view.dialog.BookshelfMenu;
import com.norrobex.view.dialog.DialogActionListener;
import com.norrobex.view.dialog.KeyFilterDialog;
import com.norrobex.view.dialog.TipDialog;

import java.util.HashMap;

import jb.activity.mbook.business.reward.RewardDialog;
import jb.activity.mbook.business.selecter.dialog.SelectionDialog;

public class ActivityDialogDelegate implements PageNavigator {
	/**
	 * Built on the first reward request and reused afterwards; later requests refresh it with
	 * updateBook instead of building a new one.
	 */
	protected RewardDialog rewardDialog;
	protected BindPhoneDialog bindPhoneDialog;
	/**
	 * Shared by createDialog id 69912 and showSelectionDialog, so both paths show the same
	 * instance.
	 */
	protected SelectionDialog selectionDialog;

	/**
	 * Holds the dialogs built by createDialog plus the one from showSelectionDialog, keyed by id.
	 * A later build under the same id replaces the entry. closeDialog only finds ids stored here.
	 */
	private HashMap<Integer, BaseDialog> dialogs = new HashMap<Integer, BaseDialog>();

	protected Activity activity = null;
	
	/**
	 * init runs here, so each new delegate starts AppStartupManager once.
	 */
	public ActivityDialogDelegate(Activity activity) {
		this.activity = activity;
		init();
	}
	
	@Override
	public void BackToAccount() {
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing BookFragmentActivity forward and finishes the
		// activities above it. The sibling BackTo methods differ only in the bookFragment_side
		// value they send (3 here, then 2, 1, 5 and 4).
		Intent intent = new Intent(activity, BookFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookFragment_side", 3);
		activity.startActivity(intent);
	}

	@Override
	public void BackToBC() {
		Intent intent = new Intent(activity, BookFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookFragment_side", 2);
		activity.startActivity(intent);
	}

	@Override
	public void BackToBS() {
		Intent intent = new Intent(activity, BookFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookFragment_side", 1);
		activity.startActivity(intent);
	}

	@Override
	public void BackToCategory() {
		Intent intent = new Intent(activity, BookFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookFragment_side", 5);
		activity.startActivity(intent);
	}

	@Override
	public void BackToFound() {
		Intent intent = new Intent(activity, BookFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bookFragment_side", 4);
		activity.startActivity(intent);
	}

	@Override
	public void closeDialog(int id)
	{
		// An id with no stored dialog, such as 69910, returns null here, so the call does nothing.
		Dialog dialog = dialogs.get(id);
		
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * Returns null for ids not handled here, so the host falls back to the platform's
	 * onCreateDialog. Activity.showDialog calls this only the first time it sees an id and reuses
	 * the result after that.
	 */
	public Dialog createDialog(int id) {
		BaseDialog dialog = null;
		switch (id) {
		case 69906:
			dialog = new FeeListDialog(activity, R.style.dialog_tran, this);
			break;
		case 69912:
			if (selectionDialog != null) {
				dialog = selectionDialog;
			} else {
				selectionDialog = new SelectionDialog(activity);
				dialog = selectionDialog;
			}
			break;
		case 69905:
			dialog = new LoadingDialog(activity, R.style.dialog_tran);
			break;
		case 69911:
			dialog = new KeyFilterDialog(activity, R.style.dialog_not_dim);
			break;
		default:
			break;
		}
		
		// Only the BaseDialog cases are stored. The 69910 BookshelfMenu is returned without being
		// stored, so closeDialog(69910) finds nothing.
		if (dialog != null) {
			dialogs.put(id, dialog);
		} else {
			switch (id) {
			case 69910:
				return new BookshelfMenu(activity);
			default:
				break;
			}
		}

		return dialog;
	}

	/**
	 * Uses the launch intent of the activity, so it must run after that activity has its intent.
	 */
	public void init() {
		ScreenUtil.init(activity);
		AppStartupManager.getInstance(activity).startApp(activity, activity.getIntent());
	}

	@Override
	public Activity getContextActivity() {
		return activity;
	}

	@Override
	public Object getData(String key) {
		return null;
	}

	@Override
	public boolean isDialogShowing(int id) {
		return false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int id, int index, String value) {
		// Id -2050 is the exit tip from showExitTipDialog, and index 1 there relaunches
		// BookFragmentActivity with book_exit set. Any other click with a non-empty value goes to
		// ProtocolActionHandler.handleUrl with the host as navigator. The dialog is cancelled in
		// every case, after the action runs.
		if (id == -2050 && index == 1) {
			Intent intent = new Intent(activity,BookFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("book_exit", true);
			activity.startActivity(intent);
		} else {
			if (value != null && value.length() > 0) {
				ProtocolActionHandler.handleUrl((PageNavigator)activity,dialog,null,value,0);
			}
		}
		dialog.cancel();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Menu shows dialog 69910 through Activity.showDialog, which reaches createDialog through the
	 * host's onCreateDialog, and search opens SearchRecomActivity. Only those two keys return
	 * true; every other key goes on to the platform's onKeyUp.
	 */
	public boolean handleKeyUp(int Keycode, KeyEvent event) {
		if (Keycode == KeyEvent.KEYCODE_MENU) {
			activity.showDialog(69910);
		} else if (Keycode == KeyEvent.KEYCODE_SEARCH) {
			Intent intent = new Intent(activity, SearchRecomActivity.class);
			activity.startActivity(intent);
		} else {
			return false;
		}
		return true;
	}

	public String getDeepData() {
		return "";
	}

	/**
	 * Called from the host's onResume with its getFunid.
	 */
	public void logFunctionView(int funId) {
		StatReporter.recordDeepLevel(funId);
	}

	/**
	 * Called from the host's onPause. Here deep is the host's getUserDeepData, which is "" as this
	 * class returns it.
	 */
	public void logEvent(int funId, String deep) {
		StatReporter.recordDeepPage(funId, deep);
	}

	public void onPageResume() {

	}
	
	@Override
	public void showBindPhoneDialog() {
		// The dialog is built once, but a new DialogDismissListener is attached on every call. The
		// isFinishing check avoids showing a window on an activity that is being torn down.
		if (bindPhoneDialog == null) {
			bindPhoneDialog = new BindPhoneDialog(activity);
		}
		bindPhoneDialog.setOnDismissListener(new DialogDismissListener(this));
		if (!activity.isFinishing())
			bindPhoneDialog.show();
	}

	@Override
	public void showBookRewardDialog(int bookId, String bookTitle,
			String bookIcon, int flag) {
		// With no logged-in user, no reward dialog is built; a toast appears and UserLoginActivity
		// opens instead.
		if(null == UserInfoManager.getInstance().getUserInfo())
		{
			ToastUtil.showLongToast(activity, activity.getString(R.string.bookfragmentactivity_1));
			Intent intent = new Intent(activity,UserLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		else
		{
			if(rewardDialog == null){
				rewardDialog = new RewardDialog(activity,bookId, bookTitle, bookIcon, flag);
			}else{
				rewardDialog.updateBook(bookId, bookTitle, bookIcon, flag);
			}
			// Skipping show on a dialog that is already showing lets repeated taps just refresh
			// its book data.
			if(!activity.isFinishing() && !rewardDialog.isShowing())
				rewardDialog.show();
		}
	}

	@Override
	public void showExitTipDialog() {
		if (!activity.isFinishing()) {
			String title = activity.getString(R.string.question_exit);
			// Uses id -2050, which onClick treats as the exit choice. The sure and cancel data are
			// empty, so no button reaches ProtocolActionHandler.
			showTipDialog(-2050, null, title, activity.getString(R.string.tip_title),
					activity.getString(R.string.sure), activity.getString(R.string.cancel), "",
					"");
		}
	}

	@Override
	public void showSelectionDialog() {
		if (!activity.isFinishing()) {
			// Registering under 69912 lets closeDialog(69912) cancel a dialog that was opened
			// through this path.
			if (selectionDialog == null) {
				selectionDialog = new SelectionDialog(activity);
				dialogs.put(69912, selectionDialog);
			}
			if (!selectionDialog.isShowing())
				selectionDialog.show();
		}
	}
	
	@Override
	public void showTipDialog(int id, View view, int tag_id, int messageId,
			int sureId, int cancelId, String sureData, String cancelData,boolean cancelable) {
		if (!activity.isFinishing()) {
			
			// A tag_id of 0 means no title. The other three ids are always resolved, so they must
			// be valid string resources, or getString throws.
			String title = null;
			if (tag_id != 0) {
				title = activity.getString(tag_id);
			}
			
			String message = activity.getString(messageId);
			String sure = activity.getString(sureId);
			String cancel = activity.getString(cancelId);
			
			// The host activity is the click listener, so with the hosts in this document, clicks
			// come back to this delegate's onClick.
			TipDialog dlg = new TipDialog(activity, (PageNavigator)activity, id, view, title,	message, sure, cancel, sureData, cancelData);
			dlg.setCanceledOnTouchOutside(cancelable);
			dlg.show();
		}
	}

	@Override
	public void showTipDialog(int id, View view, String tag_id, String message,
			String sure, String cancel, String sureData, String cancelData) {
		if (!activity.isFinishing()) {
		Dialog dlg = new TipDialog(activity, (PageNavigator)activity, id, view, tag_id, message, sure, cancel,
				sureData, cancelData);
		dlg.show();
		}
	}
	
	/**
	 * Passes the host as listener to the id-resolving overload. Unlike the cancelable overload, it
	 * leaves cancel-on-outside-touch at the dialog's default.
	 */
	public void showTipDialogByIds(int id, View view, int tag_id, int messageId,
			int sureId, int cancelId, String sureData, String cancelData) {
		showTipDialog((PageNavigator)activity, id, view, tag_id, messageId, sureId, cancelId, sureData, cancelData);
	}

	@Override
	public void showTipDialog(DialogActionListener listner, int id,
			View view, int tag_id, int messageId, int sureId, int cancelId,
			String sureData, String cancelData) {
		if (!activity.isFinishing()) {
			
			String title = null;
			if (tag_id != 0) {
				title = activity.getString(tag_id);
			}
			
			String message = activity.getString(messageId);
			String sure = activity.getString(sureId);
			String cancel = activity.getString(cancelId);
			
			// The string overload repeats the isFinishing check before it builds the dialog.
			showTipDialog(listner, id, view, title, message, sure, cancel, sureData, cancelData);
		}
	}

	@Override
	public void showTipDialog(DialogActionListener listner, int id,
			View view, String tag_id, String message, String sure,
			String cancel, String sureData, String cancelData) {
		if (!activity.isFinishing()) {
		Dialog dlg = new TipDialog(activity, listner, id, view, tag_id, message, sure, cancel,
				sureData, cancelData);
		dlg.show();
		}
	}

}
