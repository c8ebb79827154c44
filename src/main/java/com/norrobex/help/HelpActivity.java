/*
 * Settings and help screen. Its rows open the feedback, about, help info, skin and language
 * screens, toggle push notifications and start a version check. A static instance and a static
 * pendingTask let a SoftDownloadTask started elsewhere report into the version label. setTask and
 * onCreate attach this screen as the task's listener, and onDestroy detaches it.
 */
package com.norrobex.help;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.download.DownloadTask;
import com.norrobex.download.SoftDownloadTask;
import com.norrobex.overseas.R;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.slidemenu.BookShelfSlideMenuView;
import com.norrobex.stat.StatReporter;
import com.norrobex.task.VersionUpdater;
import com.norrobex.view.TopView;
import com.igexin.sdk.PushManager;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.push.PushInfoSender;
import jb.activity.mbook.business.setting.feedback.FeedBackActivity;
import jb.activity.mbook.business.setting.language.LanguageSettingActivity;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.business.setting.skin.SkinSettingActivity;

public class HelpActivity extends BaseActivity implements View.OnClickListener,
		SoftDownloadTask.SoftDownloadListener {
	/**
	 * Set in onCreate and cleared in onDestroy. It is null whenever no screen is alive, which is
	 * the case setTask checks for.
	 */
	private static HelpActivity instance = null;
	/**
	 * Being static, the task outlives any one screen, so a screen opened later picks it up through
	 * setCallBack in onCreate.
	 */
	private static SoftDownloadTask pendingTask = null;
	private HelpActivity activity = this;
	private TopView topView;
	private View feedbackItem = null;
	private View aboutItem = null;
	private View infoItem = null;
	private View updateItem = null;
	private View updateDot;
	private View updateLayout;
	private ImageView pushSwitch;
	private TextView versionText;
	
	public static HelpActivity getInstance() {
		return instance;
	}
	/**
	 * With no live screen, the task is only stored and gets its listener when the next screen is
	 * created.
	 */
	public static void setTask(SoftDownloadTask task) {
		pendingTask = task;
		if(instance != null) {
			instance.setCallBack();
		}
	}

	/**
	 * Repaints the skin name label, the toolbar and the update dot from the current skin. It runs
	 * at the end of onCreate, after topView is found.
	 */
	@Override
	protected void applySkinChanged() {
		((TextView)findViewById(R.id.setting_tv_skintype)).setText(SkinResources.getSkinName(activity));
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
		((ImageView)findViewById(R.id.iv_point_update)).setImageDrawable(SkinResources.getDotDrawable(activity));
	}
	@Override
	public int getFunid() {
		return -1024;
	}

	@Override
	public void onClick(View button) {
		Intent intent = null;
		switch(button.getId()) {
		case R.id.helpfeedback:
			intent = new Intent(activity, FeedBackActivity.class);
			StatReporter.countEvent("about_feedback");
			break;

		case R.id.helpabout:
			intent = new Intent(activity, HelpAboutActivity.class);
			StatReporter.countEvent("about_about");
			break;

		case R.id.helpinfo:
			intent = new Intent(activity, HelpInfoActivity.class);
			StatReporter.countEvent("about_help");
			break;

		case R.id.setting_llyt_skin:
			intent = new Intent(getBaseContext(), SkinSettingActivity.class);
			break;
		case R.id.setting_llyt_language:
			intent = new Intent(getBaseContext(), LanguageSettingActivity.class);
			break;
		// Stores the opposite of the current push flag, then refreshPushSwitch(true) redraws the
		// icon and applies the change to the push service. No screen is opened because intent
		// stays null.
		case R.id.setting_push_switch:
			LocalSettingStore.getInstance().setPushSwitch(!LocalSettingStore.getInstance().isPushEnabled());
			refreshPushSwitch(true);
			StatReporter.countEvent("setting_push_switch");
			break;
		// Hides the dot, clears BookShelfSlideMenuView.isEnabled and broadcasts
		// "action_version_update" with isNew false before running the update check. It returns
		// early because there is no activity to start.
		case R.id.help_version_updata:
			StatReporter.countEvent("about_update");
			updateDot.setVisibility(View.GONE);
			BookShelfSlideMenuView.isEnabled = false;
			Intent i = new Intent();
			i.setAction("action_version_update");
			i.putExtra("isNew", false);
			sendBroadcast(i);
			new VersionUpdater(this, true).checkUpdate();
			return;
		}
		
		if(intent != null)
			startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_setting_software_activity);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.setting);
		topView.setActivity(activity);
		feedbackItem = findViewById(R.id.helpfeedback);
		aboutItem = findViewById(R.id.helpabout);
		infoItem = findViewById(R.id.helpinfo);
		updateItem = findViewById(R.id.help_version_updata);
		
		pushSwitch = (ImageView)findViewById(R.id.setting_push_switch);

		updateLayout = findViewById(R.id.help_version_updata_ly);
		updateDot = findViewById(R.id.iv_point_update);
		versionText = (TextView)findViewById(R.id.help_now_version);

		// The update row exists only when AppConfig.updateEnabled is set.
		if(AppConfig.updateEnabled){
			updateLayout.setVisibility(View.VISIBLE);
		}else{
			updateLayout.setVisibility(View.GONE);
		}
		
		feedbackItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		infoItem.setOnClickListener(this);
		updateItem.setOnClickListener(this);
		pushSwitch.setOnClickListener(this);
		
		// After this assignment, a setTask call from elsewhere can reach this screen.
		instance = this;

		try {
			versionText.setText(getString(R.string.helpactivity_1)+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The dot reflects BookShelfSlideMenuView.isNew at creation; tapping the update row hides
		// it.
		if(BookShelfSlideMenuView.isNew){
			updateDot.setVisibility(View.VISIBLE);
		}else{
			updateDot.setVisibility(View.GONE);
		}
		// Attaches a download that was started before this screen existed, so its progress shows
		// in versionText.
		setCallBack();
		findViewById(R.id.setting_llyt_language).setOnClickListener(activity);
		// An explicitly chosen language shows setting_language_name, while following the system
		// shows setting_language_type. onRestart repeats this so the label updates after returning
		// from LanguageSettingActivity.
		if (!NorroBexApplication.isFollowingSystem()) {
			((TextView)findViewById(R.id.setting_tv_languagetype)).setText(R.string.setting_language_name);
		} else {
			((TextView)findViewById(R.id.setting_tv_languagetype)).setText(R.string.setting_language_type);
		}
		findViewById(R.id.setting_llyt_skin).setOnClickListener(activity);
		// Passing false only draws the icon, so opening the screen does not restart or stop the
		// push service.
		refreshPushSwitch(false);
		restartIfLocaleChanged();
		applySkinChanged();
	}
	
	@Override
	protected void onDestroy() {
		// The listener is removed only when this screen is the registered instance, so a task
		// attached to a newer screen keeps that screen as its listener.
		if(instance == this && pendingTask != null) {
			pendingTask.setListener(null);
		}
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onDownloadError(DownloadTask task, int index, Exception e) {
		// The download callbacks replace the version label in place. Error and finish set fixed
		// texts, and progress appends the percentage.
		versionText.setText(getString(R.string.helpactivity_4));
	}

	@Override
	public void onDownloadFinish(DownloadTask task) {
		versionText.setText(getString(R.string.helpactivity_3));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onProgress(DownloadTask task, int percent) {
		// For example, percent 42 shows the helpactivity_2 text followed by "42%".
		versionText.setText(getString(R.string.helpactivity_2)+percent+"%");
	}

	@Override
	protected void onRestart() {
		if (!NorroBexApplication.isFollowingSystem()) {
			((TextView)findViewById(R.id.setting_tv_languagetype)).setText(R.string.setting_language_name);
		} else {
			((TextView)findViewById(R.id.setting_tv_languagetype)).setText(R.string.setting_language_type);
		}
		super.onRestart();
	}
	
	/**
	 * The icon always mirrors the stored flag. With save true, enabling initializes and turns on
	 * push, then sends push info for the current user id, while disabling turns push off and stops
	 * its service. The method is synchronized on the activity.
	 */
	public synchronized void refreshPushSwitch(boolean save) {
		pushSwitch.setImageDrawable(getResources().getDrawable(LocalSettingStore.getInstance().isPushEnabled() ? R.drawable.push_switch_on : R.drawable.push_switch_off));
		if (save) {
			if (LocalSettingStore.getInstance().isPushEnabled()) {
				PushManager.getInstance().initialize(activity);
				PushManager.getInstance().turnOnPush(activity);
				new PushInfoSender(activity).sendPushInfo(AppConfig.getUserId(), null);
			} else {
				PushManager.getInstance().turnOffPush(activity);
				PushManager.getInstance().stopService(activity);
			}
		}
	}

	/**
	 * Does nothing when no download is pending.
	 */
	public void setCallBack() {
		if(pendingTask != null) {
			pendingTask.setListener(this);
		}
	}
}
