package com.norrobex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrobex.BaseActivity;

import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * One page of the main screen: a view tree hosted by a BaseActivity (not an Android Fragment).
 * The host shows and hides pages, forwards keys and dialogs, and asks whether its pager may take
 * a drag that starts on the page.
 */
public abstract class BaseFragment {
	/** The host activity; hostActivity is the same object under the other name the pages use. */
	protected final BaseActivity context;
	protected final BaseActivity hostActivity;
	protected final ViewGroup parent;
	/** The page's view; rootView is the same view under the other name the pages use. */
	protected View contentView;
	protected View rootView;

	public BaseFragment(BaseActivity activity, ViewGroup parent) {
		this.context = activity;
		this.hostActivity = activity;
		this.parent = parent;
	}

	/** Builds the page's view tree; subclasses inflate theirs and return it. */
	protected View createView(Activity activity) {
		return contentView;
	}

	public View getContentView() {
		return contentView != null ? contentView : rootView;
	}

	public void setVisibility(int visibility) {
		View view = getContentView();
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/** Gives the page the current skin's background. */
	public void applySkin() {
		View view = getContentView();
		if (view != null) {
			view.setBackgroundDrawable(SkinResources.getMainBgDrawable(view.getContext()));
		}
	}

	/** Called after the skin changed. */
	public void refreshSkin() {
		applySkin();
	}

	/** Called each time the page is shown: loads its data if it has none, then refreshes. */
	public void onShow() {
		loadIfEmpty();
		onResume();
	}

	/** Loads the page's data when it has none yet; pages with data override it. */
	public void loadIfEmpty() {
	}

	/** Refreshes what may have changed while the page was hidden; pages override it. */
	public void onResume() {
	}

	/** A dialog the page owns, or null to leave it to the activity. */
	protected Dialog createDialog(int id) {
		return null;
	}

	/** Whether the host's pager may take a drag starting at (x, y); by default it may. */
	public boolean canbeIntercept(float x, float y, int screen, int mode) {
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/** Function id of the page's request (statistics). */
	public int getRequestId() {
		return 0;
	}

	public int getFunId() {
		return getRequestId();
	}
}
