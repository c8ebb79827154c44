/*
 * Base activity that forwards its PageNavigator dialog and navigation calls to an
 * ActivityDialogDelegate, records its lifecycle state, and reacts to language and skin broadcasts
 * sent through LocalBroadcastManager. onCreate registers ActivityBroadcastReceiver for the
 * language, skin and activity-message actions and then gets the delegate; onDestroy unregisters
 * the receiver. The state field lets the receiver choose between restarting now and waiting for
 * onStart through pendingLanguageChange. startActivity and finish add slide transitions unless the
 * animation flags are cleared.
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
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.LogUtil;
import com.norrobex.util.SessionStatistics;
import com.norrobex.view.dialog.DialogActionListener;

import jb.activity.mbook.NorroBexApplication;

public class BaseActivity extends Activity implements PageNavigator
{
	/**
	 * BaseFragmentActivity declares the same strings. LocalBroadcastManager is a process-wide
	 * instance, so one broadcast reaches both kinds of activity. Only LANGUAGE_CHANGED,
	 * LANGUAGE_CHANGED_NONEEDRESTAR and SKIN_CHANGED are in this class's filter.
	 */
	public static final String ACTION_LANGUAGE_CHANGED = "jb.activity.mbook.action.LANGUAGE_CHANGED";
	public static final String ACTION_LANGUAGE_CHANGED_NONEEDRESTAR = "jb.activity.mbook.action.LANGUAGE_CHANGED_NONEEDRESTAR";
	public static final String ACTION_LANGUAGE_CHANGED_TOCN = "jb.activity.mbook.action.LANGUAGE_CHANGED_TOCN";
	public static final String ACTION_LANGUAGE_CHANGED_TOTW = "jb.activity.mbook.action.LANGUAGE_CHANGED_TOTW";
	public static final String ACTION_LANGUAGE_CHANGED_TOFL = "jb.activity.mbook.action.LANGUAGE_CHANGED_TOFL";
	public static final String ACTION_SKIN_CHANGED = "jb.activity.mbook.action.SKIN_CHANGED";
	public static final String ACTION_SKIN_CHANGTO_NEW = "jb.activity.mbook.action.SKIN_CHANGTO_NEW";
	
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver receiver;
	/**
	 * Set these to false to skip the custom transitions in startActivity and finish respectively.
	 */
	public boolean startActivityAnim = true;
	public boolean finishActivityAnim = true;
	BaseActivity self = this;
	/**
	 * Each lifecycle callback sets this before calling super. ActivityBroadcastReceiver reads it
	 * through getActivitySate.
	 */
	ActivityState state = ActivityState.CREATE;
	
	/**
	 * Locale snapshot taken when the instance is built; restartIfLocaleChanged compares it with
	 * the current application locale.
	 */
	private String locale = NorroBexApplication.copyLocale();
	
	// set when the language changed while not resumed; checked again in onStart
	boolean pendingLanguageChange = false;
	
	protected void onLanguageChanged() {}
	protected void onCustomBroadcast(Context context, Intent intent) {}
	
	/**
	 * Created in a field initializer and holds this activity. It is registered in onCreate and
	 * removed in onDestroy.
	 */
	protected BroadcastReceiver languageReceiver = new ActivityBroadcastReceiver(this);
	
	public enum ActivityState
	{
		CREATE, START, RESTART, RESUME, PAUSE, STOP, DESTROY,
	}	
	
	/**
	 * Receives the filter built in onCreate. An override replaces the registration of
	 * languageReceiver.
	 */
	protected void registerReceivers(IntentFilter filter) {
		localBroadcastManager.registerReceiver(languageReceiver, filter);
	}
	
	/**
	 * Needs onCreate to have run, because localBroadcastManager is assigned there.
	 */
	public final void sendLocalBroadcast(String action) {
		Intent intent = new Intent(action);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	protected void applySkinChanged() {}
	
	protected void onSkinChanged() {
		applySkinChanged();
	};
	
	/**
	 * Restarts only when the application locale differs from the snapshot. For example, after a
	 * switch from one language to another the activity finishes and relaunches with the same
	 * intent; with no switch, nothing happens. Refreshing the snapshot first makes a repeated call
	 * a no-op.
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
	 * Null until onCreate assigns it, and every forwarding method below relies on that.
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

	@Override
	public void finish()
	{
		// overridePendingTransition has to follow finish immediately to take effect, which is why
		// it comes after super.finish.
		super.finish();
		if (finishActivityAnim)
		{
			overridePendingTransition(R.anim.activity_finish_to_left,R.anim.activity_finish_from_right);
		}
	}

	public ActivityState getActivitySate() {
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
		state = ActivityState.CREATE;		
		super.onCreate(savedInstanceState);		
		LogUtil.log("CurrentActivity", getClass().getSimpleName());

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LANGUAGE_CHANGED);
		filter.addAction(ACTION_LANGUAGE_CHANGED_NONEEDRESTAR);
		filter.addAction(ACTION_SKIN_CHANGED);
		filter.addAction("com.jb.norrobex.ACTIVITY_MESSAGE");
		registerReceivers(filter);
		// Assigned after receiver registration; it must be set before any dialog, key or lifecycle
		// forwarding runs.
		dialogDelegate = TipDialogFactory.getInstance().createDialog(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Tries the delegate's ids first. A null result falls through to the platform, which
		// returns null for unknown ids.
		Dialog dialog = dialogDelegate.createDialog(id);
		
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		state = ActivityState.DESTROY;
		
		// Mirrors the registration in onCreate, so the receiver stops referencing this activity
		// once it is destroyed.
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
		// The delegate consumes menu and search; all other keys keep default handling.
		if (!dialogDelegate.handleKeyUp(keyCode, event)) {

			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		state = ActivityState.PAUSE;
		
		super.onPause();
		// Logs after super.onPause, using getFunid (0 unless overridden) and the delegate's deep
		// data.
		dialogDelegate.logEvent(getFunid(), getUserDeepData());
		SessionStatistics.getInstance().onPause();
	}

	@Override
	protected void onRestart() {
		state = ActivityState.RESTART;
		
		super.onRestart();
	}

	@Override
	protected void onResume() {
		state = ActivityState.RESUME;
		
		super.onResume();
		dialogDelegate.onPageResume();
		// Records the view under getFunid each time the activity resumes.
		dialogDelegate.logFunctionView(getFunid());
	}

	@Override
	protected void onStart() {
		state = ActivityState.START;
		
		// Clearing the flag first makes the deferred check run once. It runs before super.onStart,
		// so a changed locale finishes this instance before start completes.
		if(pendingLanguageChange) {
			pendingLanguageChange = false;
			restartIfLocaleChanged();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		state = ActivityState.STOP;
		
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

	@Override
	public void startActivity(Intent intent) {
		// restartIfLocaleChanged and the delegate's navigation also come through here, so they get
		// the transition too when startActivityAnim is true.
		super.startActivity(intent);
		if (startActivityAnim) {
			overridePendingTransition(R.anim.activity_start_from_right,R.anim.activity_start_out_to_left);
		} 
	}
}
