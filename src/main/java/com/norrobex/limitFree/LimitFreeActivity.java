/*
 * Shows a list of limited-free books under a header holding a summary text and a cover image
 * passed in through the launching intent. onCreate wires the list, header, adapter and a loader
 * bound to the loading, error and empty views. The first onResume fills the header and asks the
 * loader to refresh, and the loader's results flow into the adapter.
 */
package com.norrobex.limitFree;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class LimitFreeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private LimitFreeActivity activity = this;

	private TopView topView;

	private ListView listView = null;

	private LimitFreeListHeader header = null;

	private LimitFreeAdapter adapter = null;

	private LimitFreeLoader loader = null;

	private boolean firstResume = true;

	private String detail = "";

	private String picSrc = "";

	public static final String EXTRA_DETAIL = "extra_detail";

	public static final String EXTRA_PICSRC = "extra_picsrc";

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		// Needs topView already assigned, so onCreate calls this only after findViewById and
		// initTopView.
		this.topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources
				.getSearchIconDrawable(activity));
	}

	@Override
	public int getFunid() {
		return 4485;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mb_book_limit_free);

		topView = (TopView) findViewById(R.id.topview);

		ActivityHelper.initTopView(activity, topView);
		topView.setActivity(activity);

		topView.setBackTitleRes(R.string.limitfreeactivity_1);

		Intent intent = getIntent();
		// Either extra may be missing and come back null; LimitFreeListHeader.bind turns a null
		// title into empty text and skips a null or empty picture source.
		detail = intent.getStringExtra(EXTRA_DETAIL);
		picSrc = intent.getStringExtra(EXTRA_PICSRC);

		header = new LimitFreeListHeader(this, null);

		adapter = new LimitFreeAdapter(this);

		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);
		// The header is added before setAdapter below, as older ListView versions require.
		listView.addHeaderView(header);
		// 无数据页面
		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		loader = new LimitFreeLoader(adapter);
		loader.bindViews(loadingView, null, netFailView, notRecordView, listView);

		listView.setAdapter(adapter);

		restartIfLocaleChanged();

		applySkinChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// ListView counts the header as position 0, so subtracting one maps the click to the
		// adapter's own position.
		position--;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header is bound and data requested only on the first resume, not on every return to
		// this screen.
		if (firstResume) {
			firstResume = false;
			header.bind(detail, picSrc);
			loader.refresh();
		}
	}

}
