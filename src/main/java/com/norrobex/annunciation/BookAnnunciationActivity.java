/*
 * Announcement screen with one or three swipeable book lists. onCreate chooses the page count from
 * the ty and name extras. For each page it inflates a list page, builds its adapter, footer and
 * AnnunciationLoader, and records the loader in pageLoaders. Then it selects the starting screen
 * and loads it. A page's loader refreshes each time a swipe or a tab click lands on that page.
 */
package com.norrobex.annunciation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class BookAnnunciationActivity extends BaseActivity implements HorizonScrollLayout.ScrollPositionListener, NavigationView.TabClickListener {
	private TopView topView;
	private NavigationView navigationView	= null;
	private HorizonScrollLayout viewGroup	= null;
	private String[] tabNames 						= null;
	/**
	 * Index i holds the loader for screen i of viewGroup; the tab, screen and loader lists are
	 * built in the same order.
	 */
	private List<AnnunciationLoader> pageLoaders = new ArrayList<AnnunciationLoader>();
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_TY = "ty";
	/**
	 * Refreshes the loader of the currently shown screen, so it must run after the screen is
	 * selected.
	 */
	private void loadCurrentPage() {
		AnnunciationLoader loader = pageLoaders.get(viewGroup.getCurrentScreen());
		loader.refresh();
	}
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(this),
				SkinResources.getSearchIconDrawable(this));
		navigationView.applyStyle(
				SkinResources.getPagerBgDrawable(navigationView.getContext()),
				SkinResources.getPagerTagBgDrawable(navigationView.getContext()),
				SkinResources.getPagerTextColorNormal(navigationView.getContext()),
				SkinResources.getPagerTextColorSelected(navigationView.getContext()));
	}
	/**
	 * Returns 0 before onCreate has found the view group.
	 */
	public int getCurScreen(){
		return viewGroup!=null?viewGroup.getCurrentScreen():0;
	}
	public int getTotalScreen(){
		return viewGroup.getChildCount();
	}
	@Override
	public int getFunid() {
		return 4002;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_annunciation_booklist);
		tabNames = getResources().getStringArray(R.array.annunciation_tab);
		int id = getIntent().getIntExtra(KEY_ID,1);
		// Defaults to 1, the first tab.
		int ty = getIntent().getIntExtra(KEY_TY,1);
		String title = getIntent().getStringExtra(KEY_NAME);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(this, topView);
		topView.setBackTitleRes(R.string.annunciation);
		topView.setActivity(this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		navigationView = (NavigationView) findViewById(R.id.nv);
		viewGroup = (HorizonScrollLayout)findViewById(R.id.viewGroup);
		viewGroup.setCircular(false);
		viewGroup.setScrollListener(this);
		viewGroup.setNavigationView(navigationView);
		List<String> tabNameList = new ArrayList<String>();
		int pageCount = 1;
		topView.setBackTitle(title);
		// A ty outside 1 to 3 means a single untabbed list: the navigation bar is hidden and ty is
		// reset to 1 so that screen 0 is chosen.
		if(ty<1||ty>3){
			navigationView.setVisibility(View.GONE);
			ty = 1;
			pageCount = 1;
		}else{
			// Three tabbed pages only when a non-empty name was passed; otherwise one page.
			if(title!=null&&title.length()>0){
				pageCount = 3;
			}else{
				pageCount = 1;
			}
		}
		for(int index=0;index<pageCount;index++){
			// tabNames must have at least pageCount entries, or this index goes out of bounds.
			tabNameList.add(tabNames[index]);
			View listPageContainer = inflater.inflate(R.layout.mb_listpage_item, null);
			viewGroup.addView(listPageContainer);
			BookListAdapter adapter = new BookListAdapter(this);
			ListViewExt listView = (ListViewExt) listPageContainer.findViewById(R.id.listview);
			listView.setCacheColorHint(getResources().getColor(R.color._ffe9e9e9));
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);
			listView.setOnScrollListener(null);
			listView.setFadingEdgeLength(0);
			// In single-page mode the loader gets ty 0 and sends no tab parameter; otherwise page
			// index 0, 1 or 2 maps to ty 1, 2 or 3.
			AnnunciationLoader rankingLoader = new AnnunciationLoader(id,pageCount==1?0:index+1,adapter, listView);
			pageLoaders.add(rankingLoader);
			NetFailShowView netFailShowView = (NetFailShowView) listPageContainer.findViewById(R.id.netFailView);
			LoadingView loadingView = (LoadingView) listPageContainer.findViewById(R.id.loading);
			NotRecordView notRecordView = (NotRecordView) listPageContainer.findViewById(R.id.notRecordView);
			ListViewBottom listFooterView = new ListViewBottom(this);
			listView.addFooterView(listFooterView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
			listView.setLoadMoreListener(new AnnunciationScrollListener(this, listFooterView));
			rankingLoader.bindViews(loadingView, listFooterView, netFailShowView, notRecordView, listView);
		}
		navigationView.setOnTabClickListener(this);
		navigationView.setTabs(tabNameList);
		restartIfLocaleChanged();
		applySkinChanged();
		// Converts the 1-based tab number to a screen index, so ty 2 shows screen 1.
		viewGroup.setCurrentScreen(ty-1);
		loadCurrentPage();
	}

	/**
	 * Refreshing on every completed scroll reloads a page each time it is returned to.
	 */
	@Override
	public void onScrollCompleted(int currentPage, int previousPage) {
		AnnunciationLoader loader = pageLoaders.get(currentPage);
		loader.refresh();
	}

	/**
	 * A tab click only scrolls; the loader is refreshed when onScrollCompleted reports the move.
	 */
	@Override
	public void onclick(int currentIndex, View v) {
		viewGroup.scrollToScreen(currentIndex);
	}
}
