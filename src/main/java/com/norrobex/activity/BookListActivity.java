/*
 * Screen that shows one category's book list, configured entirely from intent extras. onCreate
 * reads the extras, builds the list with its adapter and footer, and gives all the views to a
 * BookListTask, which loads the data and swaps between loading, empty, network-failure and list
 * states. Flinging the list clicks the footer through BookListScrollListener to ask for more. The
 * skin is applied at the end of onCreate, after the title and views exist, because
 * applySkinChanged repaints topView.
 */
package com.norrobex.activity;

import android.os.Bundle;

import com.norrobex.BaseActivity;
import com.norrobex.category.BookCategoryAdapter;
import com.norrobex.category.BookListTask;
import com.norrobex.overseas.R;
import com.norrobex.stat.StatReporter;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class BookListActivity extends BaseActivity {
	private BookListActivity	self		= this;
	private int					id			= -1;
	private String				bookName	= "";
	/**
	 * Defaults to 3 when the intent has no "st" extra; the value is only passed on to
	 * BookListTask.
	 */
	private int					st			= 3;
	private TopView				topView;
	private int					funid;
	private BookListTask		listPresenter;

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(self),
				SkinResources.getSearchIconDrawable(self));
	}

	@Override
	public int getFunid() {
		return funid;
	}

	@Override
	public String getUserDeepData() {
		return StatReporter.formatIntCode(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mb_book_category_booklist);
		this.topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(self, this.topView);

		this.funid = getIntent().getIntExtra("funid", 4516);
		this.id = getIntent().getIntExtra("id", -1);
		this.st = getIntent().getIntExtra("st", 3);
		// getStringExtra returns null when the extra is absent, so the "" default above is
		// replaced by null in that case.
		this.bookName = getIntent().getStringExtra("bookname");
		String title = getIntent().getStringExtra("title");

		// The title extra is used as given; a missing or empty title becomes "".
		this.topView.setBackTitle((title != null && !title.equals("")) ? title
				: "");
		this.topView.setActivity(self);

		ListViewExt listView = (ListViewExt) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);

		// For funid 4024 the title set above is replaced by one built from two string resources
		// with the book name between them.
		if (funid == 4024) {
			topView.setBackTitle(getString(R.string.booklistactivity_1)
					+ bookName + getString(R.string.booklistactivity_2));
		}

		NetFailShowView netFailShowView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);

		BookCategoryAdapter adapter = new BookCategoryAdapter(this);
		ListViewBottom listFooterView = new ListViewBottom(this);
		listView.addFooterView(listFooterView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		// Loading more is triggered by the footer's own click handler, so a fling and a tap on the
		// footer take the same path.
		listView.setLoadMoreListener(new BookListScrollListener(this,listFooterView));

		listPresenter = new BookListTask(topView, adapter, 0, title, funid, id,
				st, bookName);
		listPresenter.bindViews(loadingView, listFooterView, netFailShowView,
				notRecordView, listView);
		// Loading starts before the skin is applied; the task already holds every view it updates.
		listPresenter.loadData();
		restartIfLocaleChanged();
		applySkinChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
