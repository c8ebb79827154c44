/*
 * Screen that requests a recommendation block with function id 4454, lists it through
 * SuperBookAdapter and opens the book a user taps. onCreate wires the views and then calls
 * loadData. Replies arrive through the DataListener callbacks, which post small Runnables to the
 * handler to switch between the list, loading, failure and no-record views. The error, no-network
 * and empty states are shown only while the adapter holds no rows, so a later failure leaves
 * already-loaded data on screen. The try-again button calls loadData again.
 */
package com.norrobex.superbook;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.listpage.RequestClickListener;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.ViewFactory.RecomViewFactory;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class SuperBookActivity extends BaseActivity implements AdapterView.OnItemClickListener, RequestClickListener, DataListener {
	
	private SuperBookActivity activity = this;
	ListView listView;
	SuperBookAdapter adapter;
	Handler handler;
	NetFailShowView netFailView;
	LoadingView loadingView;
	NotRecordView notRecordView;
	private TopView topView;
	
	public SuperBookActivity(){
		// Handler() binds to the looper of the thread that constructs the activity. The request
		// callbacks post their view changes through it.
		handler = new Handler();
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
	}

	protected void loadData(){
		loadingView.setVisibility(View.VISIBLE);
	
		// The request id matches the value getFunid returns. The loading view is shown first and
		// hidden by whichever Runnable the reply leads to.
		BaseRequest request = new BaseRequest(4454);
	
		request.setCacheToFile(true);
		request.setWeakListener(this);
		RequestManager.getInstance().execute(request);
	}
	@Override
	public void error(BaseRequest request) {
		if (adapter.getCount() == 0) {
			handler.post(new ErrorRunnable(this));
		}
	}
	@Override
	public void finish(BaseRequest request) {	}
	@Override
	public int getFunid() {
		return 4454;
	}
	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		// A non-null reply of any other type than RecBlock is ignored. A null reply becomes the
		// no-record state only when no rows exist yet.
		if (response != null) {
			if ((response instanceof RecBlock)) {
				RecBlock rb = (RecBlock)response;
				handler.post(new ShowDataRunnable(this, rb));
			} 
		} else if (adapter.getCount() == 0) {
			handler.post(new EmptyRunnable(this));
		}
	}
	@Override
	public boolean isRecycle() {
		return false;
	}
	@Override
	public void notNetConnection(BaseRequest request) {
		if (adapter.getCount() == 0) {
			handler.post(new NoNetRunnable(this));
		}
	}
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.mb_book_superbook);
		topView = (TopView) findViewById(R.id.topView);
		ActivityHelper.initTopView(activity, topView);
		topView.setActivity(this);
		listView = (ListView) findViewById(R.id.listview);
		// Uses a transparent cache hint, no dividers and no scroll bar, because each row sets its
		// own background in the adapter.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		loadingView = (LoadingView) findViewById(R.id.loading);
		notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		netFailView.setTryAgainListener(new RetryListener(this));
		adapter = new SuperBookAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// applySkinChanged dereferences topView, so it must run after the findViewById assignments
		// above.
		loadData();
		applySkinChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItem returns null for title rows, so the null check keeps the rcss test from failing
		// on them. For rcss 2 entries the image-usable flag is cleared before the book is opened.
		RecInfo bookInfo = (RecInfo)((Adapter) parent.getAdapter()).getItem(position);
		if (bookInfo != null && bookInfo.getRcss() == 2) bookInfo.setIsImageUsable(0);
		
		RecomViewFactory.getInstance().openRecInfo(activity, bookInfo);
	}
	@Override
	public void onRequestClick(View v) {
		loadData();
	}
}
