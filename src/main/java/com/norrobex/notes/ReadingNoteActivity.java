/*
 * Hosts a NoteListView built in code, fills a container in the layout with it, and reuses that
 * view's toolbar for the page title bar and skin. The view is refreshed on every resume, including
 * the first start.
 */
package com.norrobex.notes;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * 阅读中笔记
 */
public class ReadingNoteActivity extends BaseActivity {
	
	//数据源
	private ReadingNoteActivity self=this;

	NoteListView readingView = null;	//阅读中笔记总视图

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		// Reads readingView, so it must run only after onCreate has created the view, as the call
		// at the end of onCreate does.
		readingView.topView.setBackground(SkinResources.getToolbarBgDrawable(self), null);
	}

	@Override
	public int getFunid() {
		return -1192;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载主页面
		setContentView(R.layout.mb_book_readingnote);

		//布局
		readingView = new NoteListView(this, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		readingView.setLayoutParams(param);
		readingView.setBackgroundResource(R.color.white);

		//将笔记视图添加到页面
		LinearLayout ll=(LinearLayout)findViewById(R.id.readingnote_llyt_content);
		ll.addView(readingView);
		//页面设置
		ActivityHelper.initTopView(self, readingView.topView);
		restartIfLocaleChanged();
		applySkinChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		readingView.refresh();
	}

}
