/*
 * Shows the user's sign-in history as a paged list. onCreate sets up the list with a footer, an
 * adapter and a load-more listener. It then binds the loading, footer, failure, empty and list
 * views to a SignHistoryLoader, and refresh() starts the first load. The skin is applied last.
 */
package com.norrobex.sign;

import android.os.Bundle;

import com.norrobex.BaseActivity;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.overseas.R;
import com.norrobex.view.HorizonScrollLayout.ScrollPositionListener;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class SignHistoryActivity extends BaseActivity implements ScrollPositionListener
{
	private SignHistoryActivity self = this;
	private TopView topView = null;

	/**
	 * Reads topView, so it must not run before onCreate assigns it; onCreate calls it as its last
	 * step.
	 */
	@Override
	protected void applySkinChanged()
	{
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(self),SkinResources.getSearchIconDrawable(self));
	}
	@Override
	public int getFunid()
	{
		return 4567;
	}

	BaseListPage historyController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_book_signhistory);
		topView = (TopView) findViewById(R.id.topView);
		ActivityHelper.initTopView(self, topView);
		topView.setCenterTitleRes(R.string.signhistory);
		topView.setActivity(self);

		// The same footer is added to the list, passed to the load-more listener and bound to the
		// loader.
		ListViewBottom bottomView = new ListViewBottom(this);

		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);

		ListViewExt listview = (ListViewExt) findViewById(R.id.listview);
		SignHistoryAdapter adapter = new SignHistoryAdapter(this);
		listview.setCacheColorHint(0);
		listview.setDividerHeight(0);
		listview.setVerticalScrollBarEnabled(false);
		listview.addFooterView(bottomView);
		listview.setAdapter(adapter);
		listview.setLoadMoreListener(new SignHistoryBottomListener(this, bottomView));
		// The loader receives the adapter it fills and topView.
		historyController = new SignHistoryLoader(this, adapter, topView);
		historyController.bindViews(loadingView, bottomView, netFailView, notRecordView, listview);
		historyController.refresh();
		applySkinChanged();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onScrollCompleted(int curPage, int pageCount)
	{
	}

}
