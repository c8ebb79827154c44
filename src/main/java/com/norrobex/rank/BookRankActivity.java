/*
 * Shows a ranking screen with one paged list per rank category. onCreate reads the category tabs
 * from AppConfig.loadRankTab and fills the NavigationView with their names. For each tab it
 * inflates a list page and wires up a BookRankAdapter, a footer and a load-more listener, and it
 * keeps a BookRankPage loader at the same index as the pager child. Tab clicks scroll the pager,
 * and when a scroll completes the loader at that index is refreshed. The loaders list and the
 * pager children must stay index-aligned, because every lookup here goes by screen index.
 */
package com.norrobex.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.CategoryTab;
import com.norrobex.protocol.messages.AppConfig;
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

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * 排行榜
 * 
 */
public class BookRankActivity extends BaseActivity implements HorizonScrollLayout.ScrollPositionListener, NavigationView.TabClickListener {
	private TopView topView;
	private NavigationView navigationView = null;
	private HorizonScrollLayout pager = null;
	private List<CategoryTab> rankList = null;
	/**
	 * Holds one loader per pager child, added in the same order, so pager.getCurrentScreen()
	 * indexes straight into this list.
	 */
	private List<BookRankPage> pageLoaders = new ArrayList<BookRankPage>();

	/**
	 * Called last in onCreate, so the first visible category loads only after every page and
	 * loader is wired.
	 */
	private void loadCurrentPage() {
		pageLoaders.get(pager.getCurrentScreen()).refresh();
	}

	/**
	 * Restyles the top bar and tab strip from the current skin; topView and navigationView must
	 * already be found, which is why onCreate calls this after the views are set up.
	 */
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(
				SkinResources.getToolbarBgDrawable(this),
				SkinResources.getSearchIconDrawable(this));
		navigationView.applyStyle(
				SkinResources.getPagerBgDrawable(navigationView.getContext()),
				SkinResources.getPagerTagBgDrawable(navigationView.getContext()),
				SkinResources.getPagerTextColorNormal(navigationView.getContext()),
				SkinResources.getPagerTextColorSelected(navigationView.getContext()));
	}
	
	/**
	 * Returns 0 if called before onCreate has set the pager.
	 */
	public int getCurScreen(){
		return (pager!=null) ? pager.getCurrentScreen() : 0;
	}
	
	@Override
	public int getFunid() {
		// Returns the same fixed number that BookRankPage passes to BaseRequest.
		return 4002;
	}
	
	public int getTotalScreen(){
		return pager.getChildCount();
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		int i = 0;
		super.onCreate(bundle);
		setContentView(R.layout.mb_book_rank);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(this, topView);
		topView.setBackTitleRes(R.string.mb_tab_bottom_view_4);
		topView.setActivity(this);
		// 获得页面控件
		this.navigationView = (NavigationView) findViewById(R.id.nv);
		this.pager = (HorizonScrollLayout) findViewById(R.id.viewGroup);
		// User swiping is turned off; onclick moves between screens with scrollToScreen instead.
		this.pager.setScrollEnabled(false);
		pager.setScrollPositionListener(this);
		pager.setNavigationView(navigationView);
		// 加载本地排行榜分类
		rankList = AppConfig.loadRankTab();
		// Tab titles follow rankList order, so tab i, pager child i and loader i all refer to
		// rankList entry i.
		List<String> catalogs = new ArrayList<String>();
		for (i = 0; i < rankList.size(); i++) {
			catalogs.add(rankList.get(i).getName());
		}
		this.navigationView.setOnTabClickListener(this);
		this.navigationView.setTabs(catalogs);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 初始化多个页面
		for (i = 0; i < catalogs.size(); i++) {
			// 初始化页面视图
			View rankpage = inflater.inflate(R.layout.mb_listpage_item, null);
			// The page is added to the pager before its loader is added to pageLoaders, which
			// keeps the two indexes equal.
			this.pager.addView(rankpage);
			BookRankAdapter rankAdapter = new BookRankAdapter(this);
			ListViewExt listView = (ListViewExt) rankpage
					.findViewById(R.id.listview);
			// A cache color hint of 0, together with the zero divider height and zero fading edge
			// set below, strips the list's default decorations.
			listView.setCacheColorHint(0);
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);
			listView.setOnScrollListener(null);
			// 取消listview滑动边缘效果
			listView.setFadingEdgeLength(0);
			// 初始化加载器
			BookRankPage loader = new BookRankPage(
					this.rankList.get(i).getType(), rankAdapter, listView);
			// The loader gets the category's type, which BookRankPage sends as the pty query
			// parameter.
			pageLoaders.add(loader);
			NetFailShowView netFailShowView = (NetFailShowView) rankpage.findViewById(R.id.netFailView);
			LoadingView loadingView = (LoadingView) rankpage.findViewById(R.id.loading);
    		NotRecordView notRecordView = (NotRecordView)rankpage.findViewById(R.id.notRecordView);
    		ListViewBottom listViewBottom = new ListViewBottom(this);
    		// The footer goes in before setAdapter; it is also the view that BottomLoadListener
    		// clicks to ask for more rows.
    		listView.addFooterView(listViewBottom);
			listView.setAdapter(rankAdapter);
			listView.setOnItemClickListener(rankAdapter);
			listView.setOnLoadMoreListener(new BottomLoadListener(this, listViewBottom));
			// Hands the loader this page's loading, footer, network-failure, empty and list views
			// so it can switch between them.
			loader.bindViews(loadingView, listViewBottom,
					netFailShowView, notRecordView, listView);
		}
		this.restartIfLocaleChanged();
		applySkinChanged();// 切换皮肤
		loadCurrentPage();
	}

	@Override
	public void onScrollCompleted(int index, int count) {
		// Refreshes the loader of the screen that was just reached.
		pageLoaders.get(index).refresh();
	}

	@Override
	public void onclick(int index, View tab) {
		// A tab click only scrolls the pager; it does not refresh any loader itself.
		pager.scrollToScreen(index);
	}

}
