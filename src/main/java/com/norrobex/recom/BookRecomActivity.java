/*
 * Shows a RecommendFragment as a whole screen. onCreate reads a funid and a back title from the
 * launching intent, builds the fragment, sets up its top bar and makes the fragment's view the
 * content. onResume refreshes the fragment on each return, and onDestroy releases it.
 */
package com.norrobex.recom;

import android.content.Intent;
import android.os.Bundle;

import com.norrobex.BaseActivity;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class BookRecomActivity extends BaseActivity {
	public static final String KEY_FUNID = "funid";
	public static final String KEY_NAME = "name";
	private RecommendFragment pageHolder;
	private TopView topView = null;
	private int funid = 0;

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(this.topView.getContext()),
				SkinResources.getSearchIconDrawable(this.topView.getContext()));
	}

	@Override
	public int getFunid() {
		return this.funid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String name = "";
		// 4631 is kept when there is no intent or the intent carries no funid extra; name can
		// still end up null when the intent lacks the name extra.
		funid = 4631;
		if (intent != null) {
			funid = intent.getIntExtra(KEY_FUNID, 4631);
			name = intent.getStringExtra(KEY_NAME);
		}
		this.pageHolder = new RecommendFragment(this, null, funid, null);
		topView = this.pageHolder.getTopView();
		topView.setBackTitle(name);
		// 8 and 0 are the values of View.GONE and View.VISIBLE, so only the back title and the
		// back icon stay shown.
		topView.setLeftTitleVisibility(8);
		topView.setBackTitleVisibility(0);
		topView.setBackIconVisibility(0);
		topView.setCenterTitleVisibility(8);
		ActivityHelper.initTopView(this, topView);
		setContentView(this.pageHolder.getContentView());
		// Must come after topView is assigned, because applySkinChanged dereferences it.
		applySkinChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.pageHolder.destroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.pageHolder.refresh();
	}
}
