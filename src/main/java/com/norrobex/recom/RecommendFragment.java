/*
 * Shows a paged list of recommended blocks with a top bar, a loading view, a net-fail view and a
 * footer that drives paging. loadPage sends one request at a time and registers the fragment as
 * its weak listener. The callbacks hand off to DataHandleRunnable for results, ErrorTipRunnable
 * for no network or errors, and FinishRunnable on completion, and these runnables edit the
 * package-visible fields below. The page field is shared state: DataHandleRunnable advances or
 * resets it, loadPage sends it, and OwnerLoadMoreListener compares it with the response's page
 * total. createView runs in the constructor and builds every view these parts touch.
 */
package com.norrobex.recom;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.fragment.BaseFragment;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.fullscreenad.FullscreenAdManager;
import com.norrobex.listpage.RequestClickListener;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.ParsingListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.CommentList;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.teaching.TeachingDialog;
import com.norrobex.teaching.TeachingListener;
import com.norrobex.util.ByteWriter;
import com.norrobex.util.LogUtil;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.ViewFactory.RecomViewAdapter;
import jb.activity.mbook.ViewFactory.RecomViewFactory;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class RecommendFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, RequestClickListener,
		ParsingListener, TeachingListener {
	RecomViewAdapter adapter;
	ListViewExt listView;
	ListViewBottom footerView;
	/**
	 * Last parsed response. It stays null until the first successful parse and is read for its
	 * page total when deciding whether to keep the footer.
	 */
	CommentList response;
	/**
	 * Records the last nonzero funid sent by loadPage; getFunId reports defaultFunId instead.
	 */
	private int funId;
	private Handler handler = new Handler();
	NetFailShowView netFailView = null;
	LoadingView loadingView = null;
	Activity activity;
	private TopView topView = null;
	/**
	 * Sent with every request from this class; the constructor replaces it only with a nonzero
	 * funId.
	 */
	private int defaultFunId = 4631;
	/**
	 * Zero-based index of the next page to request.
	 */
	int page = 0;
	InterceptListener interceptor = null;
	/**
	 * The request in flight, if any. loadPage replaces it only when it is null or no longer
	 * running.
	 */
	private BaseRequest request = null;
	public RecommendFragment(BaseActivity context, ViewGroup parent, int funId,
			InterceptListener interceptor) {
		super(context, parent);
		activity = context;
		// createView runs inside the constructor, so every view field is set before the parent
		// receives the content view.
		contentView = createView(context);
		if (funId != 0) {
			defaultFunId = funId;
		}

		if (parent != null)
			parent.addView(contentView);
		this.interceptor = interceptor;
	}

	@Override
	protected View createView(Activity context) {
		super.createView(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.mb_book_recom, null, false);
		netFailView = (NetFailShowView) view.findViewById(R.id.netFailView);
		netFailView.setTryAgainListener(new OwnerNetFailRetryListener(this));
		topView = (TopView) view.findViewById(R.id.topview);
		topView.setCenterTitleRes(R.string.mb_tab_bottom_view_7);
		topView.setLeftTitle(R.string.mb_tab_bottom_view_0);
		topView.setLeftTitleVisibility(View.VISIBLE);
		topView.setCenterTitleVisibility(View.VISIBLE);
		topView.setBackIconVisibility(View.GONE);
		topView.setBackTitleVisibility(View.GONE);
		topView.setActivity(this.context);
		topView.getLeftLayout().setOnClickListener(this);
		topView.getCenterTitle().setOnClickListener(this);

		loadingView = (LoadingView) view.findViewById(R.id.loading);
		listView = (ListViewExt) view.findViewById(R.id.lsv);
		adapter = new RecomViewAdapter(this.context);
		footerView = new ListViewBottom(activity);
		footerView.setStatus(0);
		footerView.setRequestClickListener(this);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(footerView);
		listView.setOnLoadMoreListener(new OwnerLoadMoreListener(this));
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void refreshSkin() {
		super.refreshSkin();
		topView.setBackground(SkinResources.getToolbarBgDrawable(topView.getContext()),
				SkinResources.getSearchIconDrawable(topView.getContext()));
	}
	
	protected void loadPage(int funid, int page) {
		// 查询书籍列表
		if (request == null || !request.isRunning()) {
			request = new BaseRequest();
			request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			request.setPath("/books/v1/android/boutique?");
			// Only the first page is cached to file.
			if (this.page == 0) {
				request.setCacheToFile(true);
			} else {
				request.setCacheToFile(false);
			}

			if (funid != 0) {
				request.putIntParam("funid", funid);
				funId = funid;
			}
			// The page index comes from the field, while the method's page argument is sent as
			// size. onRequestClick and loadIfEmpty pass 10, so with the field at 2 the request
			// carries page 2 and size 10.
			request.putIntParam("page", this.page);
			request.putIntParam("size", page);
			request.putQueryParam("mlocale",
					NorroBexApplication.getLanguage());
			LogUtil.log("url : ", request.buildUrl());
			request.setWeakListener(this);
			RequestManager.getInstance().execute(request);
			// The footer gets status 3 only when a request was actually sent.
			footerView.setStatus(3);
		}
	}

	/**
	 * Reads the cache file and the new data into byte arrays and compares them. It returns false
	 * when external storage is not mounted, the directory or file is missing, data is null or
	 * empty, or an IO error occurs.
	 */
	protected boolean isCacheSame(String cachePath, String cacheName,
			byte[] data) {
		boolean flag = false;

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File cacheBase = new File(cachePath);
				// cachePath is joined to the name with no separator, so it has to end with one.
				File cacheFile = new File(cachePath + cacheName);
				if (!cacheBase.exists() || !cacheFile.exists() || null == data
						|| data.length == 0) {
					return false;
				}

				FileInputStream fis = new FileInputStream(cacheFile);
				DataInputStream dis = new DataInputStream(fis);
				ByteWriter writer = new ByteWriter();
				int c = -1;
				while ((c = dis.read()) != -1) {
					writer.writeByte(c);
				}
				byte[] b1 = writer.toByteArray();
				writer.close();
				dis.close();

				dis = new DataInputStream(new ByteArrayInputStream(data));
				writer = new ByteWriter();
				while ((c = dis.read()) != -1) {
					writer.writeByte(c);
				}
				byte[] b2 = writer.toByteArray();
				writer.close();
				dis.close();

				if (null != b1 && null != b2 && Arrays.equals(b1, b2)) {
					flag = true;
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return flag;
	}

	@Override
	public void loadIfEmpty() {
		super.loadIfEmpty();

		// Loads only when no items are listed, so coming back to a filled page sends nothing.
		if (null == adapter || adapter.getItems().size() <= 0) {
			loadPage(defaultFunId, 10);
		}

		try {
			// Any exception from the ad manager is printed and swallowed, leaving the load already
			// started untouched.
			FullscreenAdManager.getInstance().tryShow(context, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Loads the page if it is still empty (the host calls it on resume). */
	public void refresh() {
		loadIfEmpty();
	}

	/** Drops the page's request listener and blocks when the host goes away. */
	public void destroy() {
		if (request != null) {
			request.setListener(null, true);
		}
		adapter.setItems(new ArrayList<RecBlock>());
	}

	public TopView getTopView() {
		return topView;
	}

	public void onReset() {
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// BookFragmentActivity is tested first, so it wins over the plain BaseActivity case when
		// the context is both.
		if (v == topView.getLeftLayout() && context instanceof BookFragmentActivity) {
			((BookFragmentActivity) context).toBS();
			StatReporter.countEvent("");
		} else if (v == topView.getLeftLayout() && context instanceof BaseActivity) {
			context.finish();
		}
	}

	@Override
	public void onRequestClick(View v) {
		loadPage(defaultFunId, 10);
	}

	@Override
	public int getFunId() {
		return defaultFunId;
	}

	@Override
	public boolean need2Parser(String cachePath, String cacheName, byte[] data) {
		// Parsing is skipped only when the downloaded bytes equal the cached file byte for byte.
		return !isCacheSame(cachePath, cacheName, data);
	}

	@Override
	public void handleData(BaseRequest request, boolean isFromCache,
			ProtocolElement response) {
		// Request callbacks may arrive off the UI thread, so view changes are routed through
		// runOnUiThread.
		activity.runOnUiThread(new DataHandleRunnable(this, response));
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		activity.runOnUiThread(new ErrorTipRunnable(RecommendFragment.this));
	}

	@Override
	public void error(BaseRequest request) {
		// Errors share the offline path, so both show the same toast or fail view.
		notNetConnection(request);
	}

	@Override
	public boolean canbeIntercept(float downX, float downY, int offsetX,
			int offsetY) {
		// Touches inside the adapter's scrolling views are never intercepted; elsewhere the base
		// class decides.
		if (!this.adapter.isOutsideScrollViews(downX, downY, 0, MotionEvent.ACTION_MOVE))
			return false;
		else
			return super.canbeIntercept(downX, downY, offsetX, offsetY);
	}

	public ListView getListView() {
		return this.listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecInfo info = (RecInfo) parent.getAdapter().getItem(position);
		RecomViewFactory.getInstance().openRecInfo(context, info);
	}

	@Override
	public void finish(BaseRequest request) {
		// Unlike the data and error callbacks, completion goes through the Handler created with
		// the fragment rather than through runOnUiThread.
		handler.post(new FinishRunnable(this));
	}

	@Override
	public void onTipClicked() {
		// Same one-time tip logic as FinishRunnable: the setting is cleared after the dialog is
		// shown, so the tip appears once.
		if (LocalSettingStore.getInstance().isTeachingBookFilter()) {
			TeachingDialog dialog = TeachingDialog
					.createFilterTip(activity, this);
			dialog.show();
			LocalSettingStore.getInstance().setTeachingBookFilter(false);
		}
	}
}
