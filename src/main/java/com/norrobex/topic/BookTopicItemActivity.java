/*
 * Shows the books of one topic: an optional header with the topic's title, time, issue number,
 * summary and cover, then a paged book list that opens a book's introduction on tap. Callers start
 * it through one of the static start methods, which put the topic data into intent extras.
 * onCreate reads the extras back, picks a fallback title, builds the header, the adapter and a
 * BookTopicItemLoader, and requests the first page at once. When the server's response carries its
 * own title, the loader later shows that title in the toolbar instead.
 */
package com.norrobex.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norrobex.BaseActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.UrlParams;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class BookTopicItemActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	public static final String EXTRA_TOPIC_ID = "ID";
	public static final String EXTRA_TOPIC_TITLE = "TITLE";
	public static final String EXTRA_TOPIC_PUBTIME = "pubTime";
	public static final String EXTRA_TOPIC_NUMBER = "number";
	public static final String EXTRA_TOPIC_SUMMARY = "summary";
	public static final String EXTRA_TOPIC_IMGSRC = "imgid";
	public static final String EXTRA_TOPIC_VIPURL = "vipurl";
	/**
	 * Fallback title, set again from a string resource in each onCreate; because it is static, all
	 * instances share it.
	 */
	public static String EXTRA_TOPIC_TITLENAME;
	
	private BookTopicItemActivity self = this;
	private TopView topView;
	private BookTopicItemLoader loader;
	private BookTopicItemAdapter adapter = null;
	private int topicId;
	private TopicHeaderView headerView;

	/**
	 * Used only by start(Activity, String), the one path that sets the vip URL extra.
	 */
	private static void startWithVipUrl(Activity activity, int topicId, String title, String pubTime, int number,
			String summary, String imgSrc, String vipUrl)
	{
		Intent intent = new Intent().setClass(activity, BookTopicItemActivity.class);
		intent.putExtra(EXTRA_TOPIC_ID, topicId);
		intent.putExtra(EXTRA_TOPIC_TITLE, title);
		intent.putExtra(EXTRA_TOPIC_PUBTIME, pubTime);
		intent.putExtra(EXTRA_TOPIC_NUMBER, number);
		intent.putExtra(EXTRA_TOPIC_SUMMARY, summary);
		intent.putExtra(EXTRA_TOPIC_IMGSRC, imgSrc);
		intent.putExtra(EXTRA_TOPIC_VIPURL, vipUrl);
		ImageLoader.getInstance().getCachedBitmap(imgSrc);
		activity.startActivity(intent);
	}

	/**
	 * 从协议地址的参数启动
	 */
	public static void start(Activity activity, String url)
	{
		// specid and num are read as ints, and the other fields as strings, from the URL's query
		// parameters.
		int topicId = UrlParams.getInt(url, "specid");
		String title = UrlParams.getString(url, "titl");
		String pubTime = UrlParams.getString(url, "time");
		int number = UrlParams.getInt(url, "num");
		String summary = UrlParams.getString(url, "desc");
		String imgSrc = UrlParams.getString(url, "imgsrc");
		String vipUrl = UrlParams.getString(url, "vipurl");
		String pver = UrlParams.getString(url, "pver");
		String showBuy = UrlParams.getString(url, "showbuy");
		// pver and showbuy from the outer URL are copied into vipUrl only when present and
		// non-empty, e.g. pver=3 makes vipUrl carry pver=3 as well.
		if (pver != null && !"".equals(pver))
		{
			vipUrl = UrlParams.setParam(vipUrl, "pver", pver);
		}
		if (showBuy != null && !"".equals(showBuy))
		{
			vipUrl = UrlParams.setParam(vipUrl, "showbuy", showBuy);
		}
		startWithVipUrl(activity, topicId, title, pubTime, number, summary, imgSrc, vipUrl);
	}

	public static void start(Context context, int topicId)
	{
		// Starts with only an id, empty strings and issue number 0. onCreate then uses the
		// fallback title, and because the number becomes "0" it leaves the header out.
		start(context, topicId, "", "", 0, "", "");
	}

	public static void start(Context context, int topicId, String title, String pubTime, int number,
			String summary, String imgSrc)
	{
		Intent intent = new Intent().setClass(context, BookTopicItemActivity.class);
		intent.putExtra(EXTRA_TOPIC_ID, topicId);
		intent.putExtra(EXTRA_TOPIC_TITLE, title);
		intent.putExtra(EXTRA_TOPIC_PUBTIME, pubTime);
		intent.putExtra(EXTRA_TOPIC_NUMBER, number);
		intent.putExtra(EXTRA_TOPIC_SUMMARY, summary);
		intent.putExtra(EXTRA_TOPIC_IMGSRC, imgSrc);
		ImageLoader.getInstance().getCachedBitmap(imgSrc);
		context.startActivity(intent);
	}

	@Override
	protected void applySkinChanged()
	{
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(self), SkinResources.getSearchIconDrawable(self));
	}

	public int getFunid()
	{
		return 4006;
	}
	
	/**
	 * Reports the topic id read in onCreate, which is -1 when the intent carried none.
	 */
	@Override
	public String getUserDeepData()
	{
		return StatReporter.countToText(topicId);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EXTRA_TOPIC_TITLENAME = BookTopicItemActivity.this.getString(R.string.booktopicitemactivity_1);
		setContentView(R.layout.mb_book_topicitem);
		
		topView = (TopView) findViewById(R.id.topView);
		ActivityHelper.initTopView(self, topView);
		
		// -1 marks a missing id; it is still sent to the server as specid.
		topicId = getIntent().getIntExtra(EXTRA_TOPIC_ID, -1);
		String title = getIntent().getStringExtra(EXTRA_TOPIC_TITLE);
		// A null or empty title is replaced with the fallback string, so the header check below
		// fails on the title only if that string is empty.
		if(title == null || "".equals(title))
		{
			title = EXTRA_TOPIC_TITLENAME;
		}
		String pubTime = getIntent().getStringExtra(EXTRA_TOPIC_PUBTIME);
		// The number is turned into text so it can be checked against "0" and shown in the header;
		// a missing extra gives "0".
		String number = getIntent().getIntExtra(EXTRA_TOPIC_NUMBER, 0) +"";
		String summary = getIntent().getStringExtra(EXTRA_TOPIC_SUMMARY);
		String imgSrc = getIntent().getStringExtra(EXTRA_TOPIC_IMGSRC);
		String vipUrl = getIntent().getStringExtra(EXTRA_TOPIC_VIPURL);
		
		headerView = new TopicHeaderView(this);
		topView.setBackTitle(title);
		topView.setActivity(self);
		ListViewExt listView = (ListViewExt) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		
		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		
		adapter = new BookTopicItemAdapter(this);
		ListViewBottom bottom = new ListViewBottom(this);
		// For example, start(context, 7) gives number "0", so no header is added.
		if(!(title == null) && !title.equals("") && !(number == null) && !number.equals("0"))
		{
			listView.addHeaderView(headerView);
		}
		listView.addFooterView(bottom);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setLoadMoreListener(new BookTopicItemLoadMoreListener(this, bottom));
		// The loader keeps topView and the fallback title, so a response without its own title can
		// restore it.
		loader = new BookTopicItemLoader(topView, adapter, topicId, title);
		loader.bindViews(loadingView, bottom, netFailView, notRecordView, listView);
		// Binding happens even when the header was not added to the list.
		headerView.bind(title, pubTime, number, summary, imgSrc, vipUrl);
		// Unlike the topic list, this screen loads once in onCreate rather than on every resume.
		loader.refresh();
		
		applySkinChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// 头部视图只在有标题和期数时加入
		int i = position - ((ListViewExt) parent).getHeaderViewsCount();
		// Subtracting the header count maps the tap onto the adapter. The range check drops the
		// header (negative i) and the footer (i equal to the count). E.g. with the header present,
		// position 1 is book 0.
		if(i>=0 && i< adapter.getCount())
		{
			BookInfo info = (BookInfo)adapter.getItem(i);
			Intent intent = new Intent(this, BookIntroductionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("BOOKINFO_KEY", info);
			startActivity(intent);
		}
	}
}
