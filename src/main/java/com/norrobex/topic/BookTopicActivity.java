/*
 * Shows the list of topic issues with a gallery header of recommendations above it, and opens the
 * matching screen when an item is tapped. onCreate builds the adapter, the header and a
 * BookTopicLoader, then wires them to the ListViewExt with the footer, loading, network-failure
 * and empty views, and applies the skin. No data is requested in onCreate: onResume calls
 * loader.refresh each time the screen comes back, so the first fetch happens there. The list and
 * the gallery header both report taps to the same onItemClick.
 */
package com.norrobex.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.norrobex.BaseActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.monthly.MonthlyListActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.Issue;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.UrlParams;
import com.norrobex.view.GalleryHeaderView;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class BookTopicActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private BookTopicActivity self = this;
	private TopView topView;
	private ListViewExt listView;
	private BookTopicAdapter adapter;
	private BookTopicLoader loader = null;
	private GalleryHeaderView headerView;
	
	/**
	 * Re-applies the toolbar background and search icon from the current skin. It is also called
	 * at the end of onCreate, so topView must already be set by then.
	 */
	@Override
	protected void applySkinChanged()
	{
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(self), SkinResources.getSearchIconDrawable(self));
	}

	public int getFunid()
	{
		// Same function id that BookTopicLoader sends as its request code.
		return 4005;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_book_topic);
		
		topView = (TopView)findViewById(R.id.topview);
		ActivityHelper.initTopView(self, topView);
		topView.setActivity(this);
		topView.setBackTitleRes(R.string.booktopicactivity_1);
		
		adapter = new BookTopicAdapter(this);
		headerView = new GalleryHeaderView(this);
		headerView.setOnItemClickListener(this);
		// The loader gets the adapter, which it fills with Issue pages, and the header, which it
		// fills with recommendation items.
		loader = new BookTopicLoader(adapter, headerView);
		listView = (ListViewExt) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		// Header and footer are added before setAdapter, so the ListView wraps the adapter and
		// positions in onItemClick count the header row first.
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(this);
		
		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		
		ListViewBottom bottom = new ListViewBottom(this);
		listView.addFooterView(bottom);
		listView.setAdapter(adapter);
		// Load-more events from the list are routed to the footer's click handler.
		listView.setLoadMoreListener(new BookTopicLoadMoreListener(this,bottom));
		// bindViews hands the loader the state views it switches between, before the first refresh
		// in onResume.
		loader.bindViews(loadingView, bottom, netFailView, notRecordView, listView);
		applySkinChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Taking the adapter from parent lets the ListView's wrapper resolve the position, so
		// header and footer rows yield no Issue and fall through both checks.
		Adapter adapter = parent.getAdapter();
		Object object = adapter.getItem(position);
		
		if ((object instanceof Issue))
		{
			Issue info = (Issue) object;
			BookTopicItemActivity.start(this, info.getId(), info.getTitle(),info.getPubTime(),info.getNumber(), info.getSummary(),
					info.getCover().getImagePath(this));
		}
		// A RecInfo with recType 1 opens the book introduction with the RecInfo as its
		// BOOKINFO_KEY extra. Any other type is routed by the funid in its URL: 4481 opens the
		// monthly list directly, and every other value goes to ProtocolActionHandler.
		if (object instanceof RecInfo)
		{
			RecInfo recInfo = (RecInfo)object;
			if(recInfo.getRecType()== 1)
			{
				Intent intent = new Intent(this, BookIntroductionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("BOOKINFO_KEY", recInfo);
				startActivity(intent);
			}
			else
			{
				String url = recInfo.getUrl();
				int funid = UrlParams.getInt(url, "funid");
				if(funid == 4481)
				{
					startActivity(new Intent(this, MonthlyListActivity.class));
				}
				else
				{
					ProtocolActionHandler.handleUrl(this, null, url, 0);
				}
			}
		}
	}

	public void onResume()
	{
		super.onResume();
		// BookTopicLoader.refresh clears the image cache and runs the base refresh on every
		// resume.
		loader.refresh();
	}
	
}
