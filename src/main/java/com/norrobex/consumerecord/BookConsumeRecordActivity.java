/*
 * Shows a two-page consume record screen: a top bar, a two-tab navigation strip and a horizontal
 * scroll layout whose pages each hold a list fed by its own loader. onCreate sets the layout, then
 * initViews builds the top bar, tabs, scroll layout and pages in that order, because the scroll
 * layout is given the navigation view and the pages are added to the scroll layout. Tapping a tab
 * snaps the scroll layout to that page, and a finished scroll refreshes the loader at that index,
 * so the loaders list must stay in page order.
 */
package com.norrobex.consumerecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.overseas.R;
import com.norrobex.rechargerecord.RecordPageLoader;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;
import com.jb.cmreader.consume.ConsumeAdapter;
import com.jb.cmreader.task.ConsumeRecordTask;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class BookConsumeRecordActivity extends BaseActivity implements
        HorizonScrollLayout.ScrollPositionListener, NavigationView.TabClickListener {

	private TopView topView;
	private NavigationView navigationView = null;
	private HorizonScrollLayout scrollLayout = null;
	private BookConsumeRecordActivity activity = this;
	/**
	 * After initPages this holds the loader of the last page built, the second one;
	 * onScrollCompleted only checks it for null.
	 */
	private BaseListPage currentLoader = null;
	private LayoutInflater inflater = null;
	/**
	 * Loaders in the same order as the pages added to scrollLayout, so index 0 serves the first
	 * tab and index 1 the second.
	 */
	private List<BaseListPage> loaders = new ArrayList<BaseListPage>();

	private void initViews() {
		inflater = LayoutInflater.from(activity);

		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setCenterTitleRes(R.string.consume_record);
		topView.setActivity(activity);

		initNavigation();
		initScrollLayout();
		initPages();
	}

	private void initNavigation() {
		if (navigationView == null) {
			navigationView = (NavigationView) findViewById(R.id.nv);
		}

		ArrayList<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.consume_record_gg));
		list.add(getResources().getString(R.string.consume_record_cmr));
		navigationView.setOnTabClickListener(this);
		navigationView.setTabs(list);
	}

	private void initScrollLayout() {
		if (scrollLayout == null) {
			scrollLayout = (HorizonScrollLayout) findViewById(R.id.viewGroup);
		}
		scrollLayout.setCycleScroll(false);
		scrollLayout.setScrollPositionListener(this);
		scrollLayout.setNavigationView(navigationView);
	}

	private void initPages() {
		for (int i = 0; i < 2; i++) {
			// Each page is added to scrollLayout in loop order, which keeps page i aligned with
			// tab i and with loaders.get(i).
			View scrollItemView = inflater.inflate(R.layout.mb_listpage_item, null);
			scrollItemView.setBackgroundColor(getResources().getColor(
					R.color.listview_unsel_style1));
			scrollLayout.addView(scrollItemView);
			NetFailShowView netFailView = (NetFailShowView) scrollItemView
					.findViewById(R.id.netFailView);
			LoadingView loading = (LoadingView) scrollItemView
					.findViewById(R.id.loading);
			NotRecordView notRecordView = (NotRecordView) scrollItemView
					.findViewById(R.id.notRecordView);
			ListViewBottom bottom = new ListViewBottom(this);
			// Page 0 uses ConsumeRecordAdapter with type 2 behind a RecordPageLoader; page 1 uses
			// ConsumeAdapter behind a ConsumeRecordTask. Each loader gets the loading, failure and
			// empty views of its own page.
			if (i == 0) {
				ListViewExt listView = (ListViewExt) scrollItemView
						.findViewById(R.id.listview);
				ConsumeRecordAdapter adapter = new ConsumeRecordAdapter(this, 2);
				currentLoader = new RecordPageLoader(this, adapter);
				currentLoader.bindViews(loading, bottom, netFailView,
						notRecordView, listView);
				currentLoader.refresh();
				listView.setCacheColorHint(0);
				listView.setDividerHeight(1);
				listView.setVerticalScrollBarEnabled(false);
				// The footer is added before setAdapter, which older ListView versions require for
				// a footer to show.
				listView.addFooterView(bottom);
				listView.setAdapter(adapter);

				listView.setLoadMoreListener(new GgLoadMoreListener(this, bottom));
				loaders.add(currentLoader);
			} else {
				ListViewExt listView = (ListViewExt) scrollItemView
						.findViewById(R.id.listview);
				ConsumeAdapter adapter = new ConsumeAdapter(this);
				currentLoader = new ConsumeRecordTask(this, adapter);
				currentLoader.bindViews(loading, bottom, netFailView,
						notRecordView, listView);
				currentLoader.refresh();
				listView.setCacheColorHint(0);
				listView.setDividerHeight(1);
				listView.setVerticalScrollBarEnabled(false);
				listView.addFooterView(bottom);
				listView.setAdapter(adapter);

				listView.setLoadMoreListener(new CmrLoadMoreListener(this, bottom));
				loaders.add(currentLoader);
			}
		}

		restartIfLocaleChanged();
		applySkinChanged();
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
				SkinResources.getSearchIconDrawable(activity));
		navigationView
				.applyStyle(SkinResources.getPagerBgDrawable(activity),
						SkinResources.getPagerTagBgDrawable(activity),
						SkinResources.getPagerTextColorNormal(activity),
						SkinResources.getPagerTextColorSelected(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_book_consumerecord);
		initViews();
	}

	/**
	 * With both pages built, index picks the loader to refresh, e.g. a scroll ending at index 1
	 * refreshes the ConsumeRecordTask; otherwise page 0 is refreshed.
	 */
	@Override
	public void onScrollCompleted(int index, int type) {
		if (currentLoader != null && loaders.size() > 1) {
			loaders.get(index).refresh();
		} else {
			loaders.get(0).refresh();
		}
	}

	@Override
	public void onclick(int id, View view) {
		// The tab id is used directly as the page index for the snap.
		scrollLayout.snapToScreen(id);
	}
}
