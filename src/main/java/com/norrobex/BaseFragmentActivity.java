/*
 * FragmentActivity counterpart of BaseActivity: it forwards its PageNavigator calls to an
 * ActivityDialogDelegate, tracks its lifecycle in FragmentActivityState, and reacts to local
 * language and skin broadcasts through FragmentActivityBroadcastReceiver. onCreate calls the empty
 * registerReceivers hook and then registers languageReceiver itself; onDestroy unregisters it. A
 * language change received while not resumed sets pendingLanguageChange, which onStart turns into
 * a locale check. Unlike BaseActivity, it does not override startActivity or finish, so launches
 * and exits keep the default transitions.
 */
package com.norrobex;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.util.SessionStatistics;
import com.norrobex.view.dialog.DialogActionListener;

import jb.activity.mbook.NorroBexApplication;

public class BaseFragmentActivity extends FragmentActivity implements PageNavigator
{
	/**
	 * Same strings as BaseActivity's constants, which FragmentActivityBroadcastReceiver compares
	 * against.
	 */
	public final static String ACTION_LANGUAGE_CHANGED = "jb.activity.mbook.action.LANGUAGE_CHANGED";
	public final static String ACTION_LANGUAGE_CHANGED_NONEEDRESTAR = "jb.activity.mbook.action.LANGUAGE_CHANGED_NONEEDRESTAR";
	public final static String ACTION_LANGUAGE_CHANGED_TOCN = "jb.activity.mbook.action.LANGUAGE_CHANGED_TOCN";
	public final static String ACTION_LANGUAGE_CHANGED_TOTW = "jb.activity.mbook.action.LANGUAGE_CHANGED_TOTW";
	public final static String ACTION_LANGUAGE_CHANGED_TOFL = "jb.activity.mbook.action.LANGUAGE_CHANGED_TOFL";
	public final static String ACTION_SKIN_CHANGED = "jb.activity.mbook.action.SKIN_CHANGED";
	public final static String ACTION_SKIN_CHANGTO_NEW = "jb.activity.mbook.action.SKIN_CHANGTO_NEW";
	
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver receiver;
	BaseFragmentActivity self = this;
	/**
	 * Each lifecycle callback sets this before calling super, and the receiver reads it to decide
	 * whether to restart now.
	 */
	FragmentActivityState state = FragmentActivityState.CREATE;
	
	/**
	 * Locale snapshot taken at construction and compared by restartIfLocaleChanged.
	 */
	private String locale = NorroBexApplication.copyLocale();
	
	// set when the language changed while not resumed; checked again in onStart
	boolean pendingLanguageChange = false;	
	
	protected void onLanguageChanged() {}
	protected void onCustomBroadcast(Context context, Intent intent) {}
	/**
	 * An override gets the same filter object that is registered right after, so any actions it
	 * adds reach onCustomBroadcast.
	 */
	protected void registerReceivers(IntentFilter filter) {}
	protected void onSkinChanged() {
		applySkinChanged();
	};
	
	/**
	 * Finishes and relaunches with the same intent only when the locale differs from the snapshot.
	 * Refreshing the snapshot first makes a repeated call a no-op.
	 */
	protected void restartIfLocaleChanged() {
		if(!NorroBexApplication.sameLocal(locale)) {
			locale = NorroBexApplication.copyLocale();//重新赋值
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}
	
	/**
	 * Created in a field initializer and holding this activity; registered in onCreate and removed
	 * in onDestroy.
	 */
	protected BroadcastReceiver languageReceiver = new FragmentActivityBroadcastReceiver(this);
	
	public enum FragmentActivityState
	{
		CREATE, START, RESTART, RESUME, PAUSE, STOP, DESTROY,
	}	
	
	/**
	 * Null until onCreate, and every forwarding method below relies on it.
	 */
	private ActivityDialogDelegate dialogDelegate = null;

	@Override
	public void BackToAccount() {
		dialogDelegate.BackToAccount();
	}

	@Override
	public void BackToBC() {
		dialogDelegate.BackToBC();
	}

	@Override
	public void BackToBS() {
		dialogDelegate.BackToBS();
	}

	@Override
	public void BackToCategory() {
		dialogDelegate.BackToCategory();
	}

	@Override
	public void BackToFound() {
		dialogDelegate.BackToFound();
	}

	@Override
	public void closeDialog(int id) {
		dialogDelegate.closeDialog(id);
	}

	protected void applySkinChanged() {}

	public FragmentActivityState getActivitySate() {
		return state;
	}

	@Override
	public Activity getContextActivity() {
		return this;
	}

	@Override
	public Object getData(String key) {
		return null;
	}

	public int getFunid() {
		return 0;
	}

	public String getUserDeepData() {
		return dialogDelegate.getDeepData();
	}

	@Override
	public boolean isDialogShowing(int id) {
		return dialogDelegate.isDialogShowing(id);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialogDelegate.onCancel(dialog);
	}

	@Override
	public void onClick(DialogInterface dialog, int id, int index, String value) {
		dialogDelegate.onClick(dialog, id, index, value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		state = FragmentActivityState.CREATE;
		super.onCreate(savedInstanceState);	

		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		// Unlike BaseActivity, this filter has no activity-message action. Only actions added by a
		// registerReceivers override reach onCustomBroadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LANGUAGE_CHANGED);
		filter.addAction(ACTION_LANGUAGE_CHANGED_NONEEDRESTAR);
		filter.addAction(ACTION_SKIN_CHANGED);
		registerReceivers(filter);
		localBroadcastManager.registerReceiver(languageReceiver, filter);
		dialogDelegate = TipDialogFactory.getInstance().createDialog(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Tries the delegate's ids first, then the platform default.
		Dialog dialog = dialogDelegate.createDialog(id);
		
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		state = FragmentActivityState.DESTROY;
		
		// Balances the registration in onCreate.
		localBroadcastManager.unregisterReceiver(languageReceiver);
		
		super.onDestroy();
		
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return dialogDelegate.onKey(dialog, keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The delegate consumes menu and search, and every other key goes to the platform.
		if (!dialogDelegate.handleKeyUp(keyCode, event)) {

			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		state = FragmentActivityState.PAUSE;
		
		super.onPause();
		// Logs after super.onPause with getFunid (0 unless overridden) and the delegate's deep
		// data.
		dialogDelegate.logEvent(getFunid(), getUserDeepData());
		SessionStatistics.getInstance().onPause();
	}

	@Override
	protected void onRestart() {
		state = FragmentActivityState.RESTART;
		
		super.onRestart();
	}

	@Override
	protected void onResume() {
		state = FragmentActivityState.RESUME;
		
		super.onResume();
		dialogDelegate.onPageResume();
		dialogDelegate.logFunctionView(getFunid());
	}

	@Override
	protected void onStart() {
		state = FragmentActivityState.START;
		
		// The flag is cleared before the check so the deferred restart happens at most once per
		// change. It runs before super.onStart.
		if(pendingLanguageChange) {
			pendingLanguageChange = false;
			restartIfLocaleChanged();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		state = FragmentActivityState.STOP;
		
		super.onStop();
	}
	
	@Override
	public void showBindPhoneDialog() {
		dialogDelegate.showBindPhoneDialog();
	}

	@Override
	public void showBookRewardDialog(int bookId, String bookTitle,
			String bookIcon, int source) {
		dialogDelegate.showBookRewardDialog(bookId, bookTitle, bookIcon, source);
	}

	@Override
	public void showExitTipDialog() {
		dialogDelegate.showExitTipDialog();
	}

	@Override
	public void showSelectionDialog() {
		dialogDelegate.showSelectionDialog();
	}
	
	public void showTipDialog(int id, View view, int tag_id, int messageId,
			int sureId, int cancelId, String sureData, String cancelData) {
		// The delegate resolves the ids and uses this activity as the click listener.
		dialogDelegate.showTipDialogByIds(id, view, tag_id, messageId, sureId, cancelId, sureData, cancelData);
	}

	@Override
	public void showTipDialog(int id, View view, int tag_id, int messageId,
			int sureId, int cancelId, String sureData, String cancelData,
			boolean cancelable) {
		dialogDelegate.showTipDialog(id, view, tag_id, messageId, sureId, cancelId, sureData, cancelData, cancelable);
	}

	@Override
	public void showTipDialog(int id, View view, String tag_id, String message,
			String sure, String cancel, String sureData, String cancelData) {
		dialogDelegate.showTipDialog(id, view, tag_id, message, sure, cancel, sureData, cancelData);
	}

	@Override
	public void showTipDialog(DialogActionListener listner, int id,
			View view, int tag_id, int messageId, int sureId, int cancelId,
			String sureData, String cancelData) {
		dialogDelegate.showTipDialog(listner, id, view, tag_id, messageId, sureId, cancelId, sureData, cancelData);
	}

	@Override
	public void showTipDialog(DialogActionListener listner, int id,
			View view, String tag_id, String message, String sure,
			String cancel, String sureData, String cancelData) {
		dialogDelegate.showTipDialog(listner, id, view, tag_id, message, sure, cancel, sureData, cancelData);
	}	
}
