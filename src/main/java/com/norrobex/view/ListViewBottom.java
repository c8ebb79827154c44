package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.listpage.FooterView;
import com.norrobex.listpage.RequestClickListener;
import com.norrobex.overseas.R;

/**
 * List footer. States: 0 hidden, 1 more (tap to load), 2 error (tap to retry), 3 loading.
 * A tap in state 1 or 2 switches to loading and asks the request listener, else the bound list
 * page, for the next page.
 */
public class ListViewBottom extends LinearLayout implements FooterView, View.OnClickListener {
	public static final int STATE_NONE = 0;
	public static final int STATE_MORE = 1;
	public static final int STATE_ERROR = 2;
	public static final int STATE_LOADING = 3;

	private ProgressBar progress;
	private TextView text;
	private int state = STATE_NONE;
	private int pad;
	private RequestClickListener requestClickListener;
	private BaseListPage listPage;

	public ListViewBottom(Context context) {
		super(context);
		init(context);
	}

	public ListViewBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = pad / 2;
		addView(progress, lp);
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
		setState(STATE_NONE);
	}

	@Override
	public void setState(int state) {
		this.state = state;
		switch (state) {
		case STATE_MORE:
			show(false, R.string.listviewbottom_more);
			break;
		case STATE_ERROR:
			show(false, R.string.listviewbottom_retry);
			break;
		case STATE_LOADING:
			show(true, R.string.listviewbottom_loading);
			break;
		default:
			// collapsed to no height: a list keeps a row for a footer even when it is gone
			this.state = STATE_NONE;
			progress.setVisibility(GONE);
			text.setVisibility(GONE);
			setPadding(0, 0, 0, 0);
			break;
		}
	}

	private void show(boolean loading, int textId) {
		setPadding(pad, pad, pad, pad);
		progress.setVisibility(loading ? VISIBLE : GONE);
		text.setVisibility(VISIBLE);
		text.setText(textId);
	}

	public void setStatus(int state) {
		setState(state);
	}

	public int getState() {
		return state;
	}

	public void setRequestClickListener(RequestClickListener listener) {
		this.requestClickListener = listener;
	}

	public void setOnRequestClickListener(RequestClickListener listener) {
		setRequestClickListener(listener);
	}

	public void setListPage(BaseListPage page) {
		this.listPage = page;
	}

	@Override
	public void onClick(View v) {
		if (state != STATE_MORE && state != STATE_ERROR) {
			return;
		}
		setState(STATE_LOADING);
		if (requestClickListener != null) {
			requestClickListener.onRequestClick(this);
		} else if (listPage != null) {
			listPage.onRequestClick(this);
		}
	}
}
