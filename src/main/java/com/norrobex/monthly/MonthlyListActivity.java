/*
 * Screen listing the monthly bundles. The whole content view is a MonthlyListView. Its top bar
 * takes the skin toolbar background, and the list is refreshed on every resume.
 */
package com.norrobex.monthly;

import android.os.Bundle;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class MonthlyListActivity extends BaseActivity  {

	MonthlyListView contentView = null;
	private MonthlyListActivity activity = this;
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		// Finds the top bar inside the MonthlyListView, which must already be the content view.
		findViewById(R.id.topview)
				.setBackgroundDrawable(SkinResources
						.getToolbarBgDrawable(activity));
	}

	@Override
	public int getFunid() {
		return 4481;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = new MonthlyListView(this);
		setContentView(contentView);
		ActivityHelper.initTopView(activity, findViewById(R.id.topview));
		restartIfLocaleChanged();
		applySkinChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes each time the screen returns, including the first start after onCreate.
		contentView.refresh();
	}

	
}
