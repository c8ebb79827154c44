/*
 * Screen listing the bundles the user holds. It wires a PersonalMonthlyLoader to the list, its
 * loading, net failure and empty views, and a footer, then loads once in onCreate. A button on the
 * page opens the full monthly list.
 */
package com.norrobex.monthly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class PersonalMonthlyListActivity extends BaseActivity implements
		View.OnClickListener {
	private PersonalMonthlyListActivity activity = this;
	private ListView listView = null;
	private TopView topView = null;
	private PersonalMonthlyAdapter adapter = null;
	private PersonalMonthlyLoader loader = null;
	private View monthlyButton = null;

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
				SkinResources.getSearchIconDrawable(activity));
		// Needs setContentView done, because the button and the empty-state icon are looked up in
		// the inflated layout.
		findViewById(R.id.btnToMonthly).setBackgroundDrawable(
				SkinResources.getImportScanButtonDrawable(activity));
		((ImageView) findViewById(R.id.no_record_icon))
				.setImageDrawable(SkinResources.getNoDataIconDrawable(activity));
	}

	@Override
	public int getFunid() {
		return 4482;
	}

	@Override
	public void onClick(View v) {
		if (v == monthlyButton) {
			Intent intent = new Intent(this, MonthlyListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_monthly_personal);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.personalmonthlylistactivity_1);
		topView.setActivity(activity);
		monthlyButton = findViewById(R.id.btnToMonthly);
		monthlyButton.setOnClickListener(this);
		adapter = new PersonalMonthlyAdapter(this);
		// The loader is given the adapter, and the views are bound to it below, before it can
		// refresh.
		loader = new PersonalMonthlyLoader(this, adapter);
		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);// 设置分割线
		listView.setVerticalScrollBarEnabled(false);
		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		// The empty-state layout holding the go-to-monthly button is passed to the loader in the
		// no-record slot.
		View bottomView = findViewById(R.id.lynoMonthly);
		ListViewBottom listViewBottom = new ListViewBottom(this);
		loader.bindViews(loadingView, listViewBottom, netFailView, bottomView,
				listView);
		// The footer is added before setAdapter, so the list has it in place when the adapter is
		// set.
		listView.addFooterView(listViewBottom);
		listView.setAdapter(adapter);
		// Loads only here. Unlike the other monthly screens, returning to this one does not
		// reload.
		loader.refresh();
		restartIfLocaleChanged();
		applySkinChanged();
	}

}
