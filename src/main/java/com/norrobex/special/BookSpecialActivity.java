/*
 * Shows one special-topic page chosen by the funid and name in the launching Intent. When both
 * extras are present, onCreate builds a SpecialContainer over the page layout and a
 * SpecialBookRequest that fills it, and hands the request the loading, net-failure and no-record
 * views. onResume refreshes the request each time the page comes to the front. When either extra
 * is missing, no request is made and the page shows only its top bar.
 */
package com.norrobex.special;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class BookSpecialActivity extends BaseActivity {
	public static final String EXTRA_FUNID = "funid";
	public static final String EXTRA_NAME = "name";
	/**
	 * Holds this activity so the helpers and the skin lookups get it as their Context.
	 */
	private BookSpecialActivity activity = this;
	
	private LinearLayout containerLayout;
	private TopView topView;
	private SpecialBookRequest request = null;
	private int funid;
	private String name = "";
	private SpecialContainer container;

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
	}

	@Override
	public int getFunid(){
		// A missing extra leaves funid at 0, and the page then reports 4546.
		return funid!=0?funid:4546;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_book_special);
		topView = (TopView)findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setActivity(activity);
		containerLayout = (LinearLayout) findViewById(R.id.special_ly);
		Intent intent = getIntent();
		name = intent.getStringExtra(EXTRA_NAME);
		// 0 is the marker for a missing extra; the check below relies on it.
		funid = intent.getIntExtra(EXTRA_FUNID, 0);
		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		
		// Both extras are needed, otherwise request stays null and onResume loads nothing.
		if(funid != 0 && name != null){
			//可以访问
	    	topView.setBackTitle(name);
	    	
	    	container = new SpecialContainer(this, containerLayout);
			
			request = new SpecialBookRequest(container,funid);
			// The second view slot is passed as null, so the request gets no view for it.
			request.bindViews(loadingView, null, netFailView, notRecordView, containerLayout);
		}
		// Runs last, after topView is found, because applySkinChanged sets the top bar's
		// background.
		applySkinChanged();
    }
	
	@Override
	protected void onResume() {
		// Called before super.onResume; this reloads the data on every resume, not only the first.
		if(request != null)request.refresh();
		super.onResume();
	}
	
}
