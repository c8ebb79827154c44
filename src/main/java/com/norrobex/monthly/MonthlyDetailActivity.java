/*
 * Screen showing one monthly bundle: a header with price and buy button above a list of the
 * bundle's books. onCreate reads the bundle id and title from the launching intent, then builds
 * the list, header, adapter and a MonthlyDetailLoader that fetches the detail and book list. The
 * loader fills the header and list itself. Responses to requests made with the activity as
 * listener, such as the buy action, return through handleData, and HandleDataTask applies them on
 * the UI thread. Tapping a book opens its introduction page.
 */
package com.norrobex.monthly;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.MonthlyData;
import com.norrobex.protocol.data.PersonalMonthlyData;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class MonthlyDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DataListener {
	/**
	 * Self reference used where an inner callback or helper needs the activity as a Context.
	 */
	private MonthlyDetailActivity activity = this;
	TopView topView = null;
	private ListView listView = null;
	MonthlyDetailHeadView headView = null;
	private MonthlyDetailAdapter adapter = null;
	private MonthlyDetailLoader loader = null;
	/**
	 * Stays -1 when the intent carries neither known extra type, and loadData then sends no
	 * request.
	 */
	int monthlyId = -1;
	/**
	 * Package-visible so HandleDataTask, NoNetToastTask and the buy listener can hide or show it.
	 */
	LoadingView loadingView = null;
	public static final String EXTRA_MONTHLY_DETAIL = "extra_monthly_detail";

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
				SkinResources.getSearchIconDrawable(activity));
	}

	/**
	 * Needs topView already found and monthlyId already parsed, because the loader is created here
	 * with the id it will send.
	 */
	protected void initViews() {
		topView.setActivity(activity);
		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);// 设置分割线
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);

		// The header is created and added before setAdapter below, so the list reserves its first
		// row for it.
		adapter = new MonthlyDetailAdapter(this);
		headView = new MonthlyDetailHeadView(this);
		// The buy listener reads the bundle the header was last bound to.
		headView.setOnBuyClickListener(new MonthlyDetailBuyListener(this));
		listView.addHeaderView(headView);

		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		loader = new MonthlyDetailLoader(adapter, headView, monthlyId);
		// No bottom view is passed, so this page has no list footer.
		loader.bindViews(loadingView, null, netFailView, notRecordView,
				listView);
		listView.setAdapter(adapter);
	}

	/**
	 * Called from onResume, so the bundle is fetched again each time the screen returns to the
	 * foreground.
	 */
	protected void loadData() {
		if (monthlyId > 0) {
			loader.refresh();
		}
	}

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public int getFunid() {
		// Same function id as the bundle detail requests built in this package.
		return 4483;
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		// The callback may arrive off the UI thread, so the toast and hiding of the loading view
		// are posted.
		runOnUiThread(new NoNetToastTask(this));
	}

	@Override
	public void onClick(DialogInterface dialog, int viewid, int buttonid,
			String id) {
		// Only button 1 acts on the id passed with the click, by handing it to the URL handler.
		// The dialog is cancelled whichever button was pressed.
		if (buttonid == 1) {
			ProtocolActionHandler.handleUrl(this, null, this, id, 0);
		}
		dialog.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.mb_monthly_detail);
		topView = (TopView) findViewById(R.id.topview);

		// Either a MonthlyData or a PersonalMonthlyData may start this screen. Both give a bundle
		// id and a title for the top bar.
		Parcelable data = intent.getParcelableExtra(EXTRA_MONTHLY_DETAIL);
		if (data instanceof MonthlyData) {
			monthlyId = ((MonthlyData) data).getBundleId();
			topView.setBackTitle(((MonthlyData) data).getTitle());
		} else if (data instanceof PersonalMonthlyData) {
			monthlyId = ((PersonalMonthlyData) data).getBundleId();
			topView.setBackTitle(((PersonalMonthlyData) data).getTitle());
		}
		initViews();
		ActivityHelper.initTopView(activity, topView);
		// Runs after the views exist, and applySkinChanged needs topView to be non-null.
		restartIfLocaleChanged();
		applySkinChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// 减去列表头部
		position--;
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		BookInfo info = adapter.getBooks().get(position);
		Intent intent = new Intent(this, BookIntroductionActivity.class);
		intent.putExtra("BOOKINFO_KEY", info);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement data) {
		// May be called off the UI thread. The response is passed to HandleDataTask, which touches
		// the views only once it runs on the UI thread.
		final ProtocolElement element = data;
		final BaseRequest theRequest = request;
		runOnUiThread(new HandleDataTask(this, element, theRequest));
	}
}
