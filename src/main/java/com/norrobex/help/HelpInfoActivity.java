/*
 * Static help-text screen. onCreate loads the help layout, titles the top bar and hides its right
 * button, then applies locale and skin. applySkinChanged runs the base skin work and then paints
 * the toolbar from SkinResources.
 */
package com.norrobex.help;

import android.os.Bundle;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.TopView;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class HelpInfoActivity extends BaseActivity {
	private HelpInfoActivity activity = this;
	private TopView topView;

	/**
	 * topView is only assigned in onCreate, so this must not run before it; onCreate calls it
	 * last.
	 */
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
	}
	@Override
	public int getFunid() {
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_help_info_layout);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.helpinfoactivity_1);
		topView.setActivity(activity);
		topView.setRightVisibility(View.GONE);
		// The locale check runs before the skin is applied, as on the other help screens.
		restartIfLocaleChanged();
		applySkinChanged();
	}
}
