/*
 * Shows a message center with three tabs in a horizontal pager: replies to the user, the user's
 * own posts, and notifications. onCreate builds the pager and its three list pages, then sends one
 * JSON request whose response fills both comment tabs. View changes go through runnables posted
 * with runOnUiThread; those runnables read this activity's package-private list and view fields.
 * The notification tab loads on its own through a MsgPageLoader, which is created the first time
 * the pager settles on the last tab. A network or parse failure shows the retry view on both
 * comment tabs, and retry repeats the comment request.
 */
package com.norrobex.msgcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.account.UserInfoManager;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.ApiRequest;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.LogUtil;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import java.util.ArrayList;

import jb.activity.mbook.settings.AccountSettings;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.business.topic.CommentAdapter;
import jb.activity.mbook.business.topic.TopicComment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  消息中心 
 */
public class BookMsgCenterActivity extends BaseActivity implements DataListener,HorizonScrollLayout.ScrollPositionListener,NavigationView.TabClickListener,NetFailShowView.TryAgainListener{

	/**
	 * Self reference passed where helpers such as ActivityHelper and SkinResources need this
	 * activity.
	 */
	private BookMsgCenterActivity activity = this;
	private LayoutInflater inflater;
	/**
	 * Comment lists from the last successful response. They are package-private so the UI
	 * runnables can read them, and they stay null until parsed; parseComments also returns null
	 * for a null array.
	 */
	ArrayList<TopicComment> publishList;
	ArrayList<TopicComment> replyList;
	/**
	 * Reply tab (page 0) views; the publish tab (page 1) has the same set below. They are
	 * package-private because the runnables toggle their visibility.
	 */
	ListViewExt replyListView;
	CommentAdapter replyAdapter;
	LoadingView replyLoading;
	NotRecordView replyNotRecord;
	NetFailShowView replyNetFail;
	ListViewExt publishListView;
	CommentAdapter publishAdapter;
	LoadingView publishLoading;
	NotRecordView publishNotRecord;
	NetFailShowView publishNetFail;
	/**
	 * Notification tab (page 2) views; setupLoadMore attaches its adapter and paging later.
	 */
	private ListViewExt notifyListView;
	private LoadingView notifyLoading;
	private NotRecordView notifyNotRecord;
	private NetFailShowView notifyNetFail;
	private TopView topView;
	private NavigationView navigationView;
	private HorizonScrollLayout tabScroll;
	private HorizonScrollLayout tabScrollSpare = null;
	private ArrayList<String> tabTitles;

	/**
	 * Null until the notification tab is first shown. onScrollCompleted treats null as the signal
	 * to build it, so it is created at most once.
	 */
	private BaseListPage pageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_book_msgcenter);
		inflater = LayoutInflater.from(this);
		initViews();
		// Only the comment tabs are requested at start; the notification tab waits for its first
		// visit.
		requestNotify();
	}

	@Override
	public int getFunid() {
		return 4457;
	}

	private void initViews(){
		topView = (TopView)this.findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.msg_center);
		topView.setActivity(this);
		navigationView = (NavigationView)this.findViewById(R.id.nv);
		navigationView.setOnTabClickListener(this);
		tabScroll = (HorizonScrollLayout)this.findViewById(R.id.viewGroup);
		// With scrolling turned off here, page changes come from tab clicks through onclick.
		tabScroll.setScrollEnabled(false);
		tabScroll.setScrollPositionListener(this);
		tabScroll.setNavigationView(navigationView);
		// Tab titles and the pages added by initLists share indexes: 0 replies, 1 published, 2
		// notifications.
		initTabs();
		initLists();
		this.restartIfLocaleChanged();
		this.applySkinChanged();
	}

	private void initTabs() {
		tabTitles = new ArrayList<String>();
		tabTitles.add(this.getResources().getString(R.string.reply_mine));
		tabTitles.add(this.getResources().getString(R.string.publish));
		tabTitles.add(this.getResources().getString(R.string.notification));
		navigationView.setTabs(tabTitles);
	}

	private void initLists()
	{
		// Each index binds one inflated page's views to one set of fields, so this order must
		// match tabTitles.
		for (int i = 0; i < 3; ++i) { 
			// Inflated without a parent; tabScroll.addView below attaches it.
			View lv = inflater.inflate(R.layout.mb_listpage_item, null);
			lv.setBackgroundColor(this.getResources().getColor(R.color.listview_unsel_style1));

			if (i == 0) {
				replyListView = (ListViewExt)lv.findViewById(R.id.listview);
				replyListView.setVisibility(View.VISIBLE);
				replyAdapter = new CommentAdapter(this);
				replyAdapter.setHideActions(true);
				replyListView.setAdapter(replyAdapter);
				replyLoading = (LoadingView)lv.findViewById(R.id.loading);
				replyNotRecord = (NotRecordView)lv.findViewById(R.id.notRecordView);
				replyNetFail = (NetFailShowView)lv.findViewById(R.id.netFailView);
				// Retry on either comment tab calls tryAgainClickListener, which re-requests both
				// lists.
				replyNetFail.setTryAgainListener(this);
			}else if (i == 1) {			
				publishListView = (ListViewExt)lv.findViewById(R.id.listview);
				publishListView.setVisibility(View.VISIBLE);
				publishAdapter = new CommentAdapter(this);
				publishAdapter.setHideActions(true);
				publishListView.setAdapter(publishAdapter);
				publishLoading = (LoadingView)lv.findViewById(R.id.loading);
				publishNotRecord = (NotRecordView)lv.findViewById(R.id.notRecordView);
				publishNetFail = (NetFailShowView)lv.findViewById(R.id.netFailView);
				publishNetFail.setTryAgainListener(this);
			}else if (i == 2) {
				// The notification page gets no adapter or retry listener here; setupLoadMore
				// supplies them and hands the retry view to MsgPageLoader.
				notifyListView = (ListViewExt)lv.findViewById(R.id.listview);
				notifyListView.setVisibility(View.VISIBLE);
				notifyLoading = (LoadingView)lv.findViewById(R.id.loading);
				notifyNotRecord = (NotRecordView)lv.findViewById(R.id.notRecordView);
				notifyNetFail = (NetFailShowView)lv.findViewById(R.id.netFailView);				
			}
			tabScroll.addView(lv);
		}   
	}

	/**
	 * Sends both comment lists in one GET, and the result comes back through handleData, error or
	 * notNetConnection. With no logged-in user, nothing is sent and no view changes.
	 */
	private void requestNotify()
	{
		UserInfo info = UserInfoManager.getInstance().getUserInfo();
		if (info == null)
		{
			//未登录
		}
		else
		{
			ApiRequest req = new ApiRequest();
			req.setPath("/v1/topic/comment/notify?");
			req.putQueryParam("gg", info.getGg());
			req.setMethod(ApiRequest.HttpMethod.GET);
			req.setContentType("application/json;charset=utf-8");
			req.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			req.setWeakListener(this);
			req.execute();
		}
	}


	@Override
	public void error(BaseRequest req) {
		notNetConnection(req);
	}


	/**
	 * Returns null for a null array. Otherwise it builds one TopicComment per element, in array
	 * order, and copies in its commentId. An element that is not an object throws JSONException,
	 * which handleData turns into the retry view.
	 */
	private ArrayList<TopicComment> parseComments(JSONArray array) throws JSONException
	{
		ArrayList<TopicComment> pulishCommentList = null;
		if (array != null)
		{
			pulishCommentList = new ArrayList<TopicComment>();
			for  (int i = 0; i < array.length(); ++i)
			{
				JSONObject co = array.getJSONObject(i);
				TopicComment tc = new TopicComment(co);
				tc.setCommentId(JsonHelper.optInt("commentId", co));
				pulishCommentList.add(tc);
			}
		}
		return pulishCommentList;
	}

	@Override
	public void finish(BaseRequest req) {

	}

	/**
	 * Only a TextNode body is handled. On errorCode SUCCESS, the two arrays are parsed, the notify
	 * time is stored and the UI is updated in two posted steps. Any other error code leaves the
	 * views unchanged.
	 */
	@Override
	public void handleData(BaseRequest req, ProtocolElement element) {
		try {
			if (element instanceof TextNode)
			{
				TextNode tn = (TextNode)element;
				String content = tn.getText();
				LogUtil.debug("BookMsg", content);
				JSONObject root = new JSONObject(content);
				// getJSONObject throws when "error" or "data" is missing. The exception is caught
				// below and the pages show retry.
				JSONObject error = root.getJSONObject("error");
				JSONObject data = root.getJSONObject("data");
				String ec = JsonHelper.optString("errorCode", error);
				JsonHelper.optString("errorMsg", error);
				if (!TextUtils.isEmpty(ec) && ec.equals("SUCCESS"))
				{
					// commentUserPost fills the publish tab and commentReplyToUser fills the reply
					// tab.
					JSONArray czry = JsonHelper.optJsonArray("commentUserPost", data);
					JSONArray shrz = JsonHelper.optJsonArray("commentReplyToUser", data);
					String lastNotifyTime = JsonHelper.optString("timeOfLastNotifyComment", data);
					// A blank time leaves the stored last notify time unchanged.
					if (!TextUtils.isEmpty(lastNotifyTime))
					{
						AccountSettings.saveLastNotifyTime(this, lastNotifyTime);
					}
					publishList = parseComments(czry);
					replyList = parseComments(shrz);
					// Runs before showEmptyState, so the adapters get their data before
					// EmptyStateRunnable checks the same lists for emptiness.
					refreshAdapters();

					showEmptyState();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed body is treated the same as a network failure.
			notNetConnection(req);
		}    
	}
	private void showEmptyState() {
		runOnUiThread(new EmptyStateRunnable(this));
	}


	private void refreshAdapters() {
		runOnUiThread(new RefreshAdaptersRunnable(this));
	}


	@Override
	public boolean isRecycle() {
		return false;
	}


	@Override
	public void notNetConnection(BaseRequest req) {
		// Also reached from error and from handleData's JSON failure; the view changes are posted
		// to the UI thread.
		runOnUiThread(new NetErrorRunnable(this));
	}

	@Override
	public void tryAgainClickListener(View view) {
		// Only the two comment tabs register this listener, and it repeats the single comment
		// request.
		requestNotify();
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
		// 导航
		navigationView.applyStyle(
				SkinResources.getPagerBgDrawable(this),
				SkinResources.getPagerTagBgDrawable(this),
				SkinResources.getPagerTextColorNormal(this),
				SkinResources.getPagerTextColorSelected(this));
	}


	@Override
	public void onScrollCompleted(int currPos, int totalPages) {
		// The notification list is set up and first loaded only when its tab, the last one, is
		// reached, once.
		if (currPos == tabTitles.size()-1 && pageLoader == null)
		{
			setupLoadMore();		
		}
	}

	/**
	 * Sets up the notification list with a ListViewBottom footer, a MsgListAdapter that is both
	 * adapter and item click handler, and a BottomLoadListener. MsgPageLoader then takes over the
	 * loading, footer, retry, empty and list views and starts the first load.
	 */
	private void setupLoadMore()
	{
		ListViewBottom loadMore = new ListViewBottom(this);
		MsgListAdapter adapter = new MsgListAdapter(this); 

		notifyListView.setCacheColorHint(0);
		notifyListView.setDividerHeight(0);
		notifyListView.setVerticalScrollBarEnabled(false);

		// The footer is added before setAdapter, which older ListView versions require.
		notifyListView.addFooterView(loadMore);	
		notifyListView.setAdapter(adapter);
		notifyListView.setOnItemClickListener(adapter);
		notifyListView.setLoadMoreListener(new BottomLoadListener(this, loadMore));

		pageLoader = new MsgPageLoader(adapter);
		pageLoader.bindViews(notifyLoading, loadMore, notifyNetFail, notifyNotRecord, notifyListView);
		pageLoader.refresh();
	}

	@Override
	public void onclick(int index, View v) {
		// The tab listener is registered in initViews before tabScroll is assigned, hence the null
		// check.
		if(tabScroll != null)
			tabScroll.scrollToPage(index);	
	}
}
