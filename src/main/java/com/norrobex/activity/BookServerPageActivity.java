/*
 * Shows a server-built page inside a scroll view under a TopView. The caller uses start(), which
 * puts the PageResponse in a static field rather than in the intent; onCreate takes it from there,
 * clears the field, and builds the screen from it. Because the field is static and cleared on
 * read, each response builds one screen only. When onCreate finds no response waiting, it sets no
 * content view and leaves topView null. The back key closes the screen as soon as it is pressed.
 */
package com.norrobex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.messages.PageResponse;
import com.norrobex.view.ServerPageView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

public class BookServerPageActivity extends BaseActivity {
	private BookServerPageActivity	self	= this;
	TopView			topView;
	int				funid;
	
	/**
	 * Handoff slot between start() and onCreate; a second start() before onCreate runs overwrites
	 * the first response.
	 */
	private static PageResponse pendingData = null;
	
	public static void start(Context ctx, PageResponse pr, int funid) {
		Intent intent = new Intent();
		intent.setClass(ctx, BookServerPageActivity.class);
		// NEW_TASK lets start() be called with a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("funid", funid);
		pendingData = pr;
		ctx.startActivity(intent);
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(self),
				SkinResources.getSearchIconDrawable(self));
	}

	/**
	 * Back finishes the screen on key-down; all other keys and actions, including the back key-up,
	 * go through normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& action == KeyEvent.ACTION_DOWN) {
			finish();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public int getFunid() {
		return funid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(pendingData != null){
			PageResponse pr = pendingData;
			// Cleared at once, so a later recreation of this activity does not reuse the same
			// response.
			pendingData = null;
			
			funid = getIntent().getIntExtra("funid", 0);
			
			setContentView(R.layout.mb_book_bookserverpage);
			LinearLayout llyt = (LinearLayout) findViewById(R.id.bookserverpage_llyt_content);
			// Used for the scroll view, which fills the space left under the top bar.
			LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			topView = new TopView(this);
			topView.setBackTitle(pr.getTitle());
			LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			topView.setLayoutParams(topViewParams);
			topView.setActivity(self);
			llyt.addView(topView);
			ActivityHelper.initTopView(self, topView);
			ScrollView scrollView = new ScrollView(this);
			scrollView.setLayoutParams(parentParams);
			scrollView
					.setVerticalFadingEdgeEnabled(false);
			ServerPageView tipview = ProtocolActionHandler.createTipView(this, pr);
			// With no tip view the scroll view is never added to the layout, though its background
			// is still set below.
			if (tipview != null) {
				scrollView.addView(tipview);
				llyt.addView(scrollView);
			}
			// The header image takes precedence; the response background is used only when there
			// is no header drawable.
			ImageElement header = pr.getHeader();
			if (header != null && header.drawable != null) {
				scrollView.setBackgroundDrawable(header.drawable);
			} else {
				if (pr.background != null) {
					scrollView.setBackgroundDrawable(pr.background);
				}
			}

			if (tipview != null) {
				// Images are loaded only after the tip view is attached to the scroll view.
				tipview.loadImages(null);
			}
			restartIfLocaleChanged();
			applySkinChanged();
		}
	}
}
