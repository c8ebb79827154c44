/*
 * Settings screen activity. onCreate sets the layout, configures the top bar with a back title and
 * a hidden right control, finds the SystemSettingView, and then applies the skin. applySkinChanged
 * restyles the top bar from SkinResources, so topView must already be set when it runs. Key
 * presses go first to the setting view, which can consume them by dismissing its chooser.
 */
package com.norrobex.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class ReadSettingActivity extends BaseActivity {

	private ReadSettingActivity self = this;
	private SystemSettingView settingView = null;
	private TopView topView = null;
	
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(self), SkinResources.getSearchIconDrawable(self));
	}
	
	@Override
	public int getFunid() {
		return -1023;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_read_setting_activity);
		topView = (TopView)findViewById(R.id.topview);
		topView.setActivity(self);
		topView.setBackTitleRes(R.string.settingactivity_1);
		topView.setRightVisibility(View.GONE);
		ActivityHelper.initTopView(self, topView);
		settingView = (SystemSettingView) findViewById(R.id.sysSetting);
		applySkinChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whenever a chooser is dismissed, the key is consumed, whatever key it is, not only back.
		if(settingView.dismissChooser()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
