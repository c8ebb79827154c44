package com.norrobex.recom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.UrlParams;

import jb.activity.mbook.ViewFactory.RecomViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Style 9 block: a bar of up to four tabs (editor's picks, rankings, movers, new books), one per
 * entry. The tab whose href names the page shown now (currentFunId) is marked. With a listener a
 * tap hands the entry's href to it, so the host reloads in place; without one the entry is
 * opened like any other.
 */
public class BookRecomTabView extends LinearLayout implements RecDataSource, View.OnClickListener {
	/** The funid of the page the tabs stand on, shared by every tab bar. */
	public static int currentFunId = 0;
	private static final int MAX_TABS = 4;

	public interface TabViewListener {
		void applyFunIdLink(String url);
	}

	private Context context;
	private RecBlock recData = null;
	private TabViewListener listener = null;
	private List<TextView> tabs = new ArrayList<TextView>();
	private List<RecInfo> infos = new ArrayList<RecInfo>();
	private int selectedColor;
	private int normalColor = 0xFF666666;

	public BookRecomTabView(Context context) {
		super(context);
		init(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	public BookRecomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(getResources().getColor(android.R.color.white));
		selectedColor = getResources().getColor(R.color.topview_color);
	}

	public void setListener(TabViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void clear() {
	}

	@Override
	public int getBlockStyle() {
		return 9;
	}

	@Override
	public void addItem(RecBlock block) {
		if (block == null || block == recData) {
			return;
		}
		recData = block;
		removeAllViews();
		tabs.clear();
		infos.clear();
		List<RecInfo> list = block.getRecInfos();
		if (list == null) {
			return;
		}
		int pad = ScreenUtil.dipToPx(context, 10);
		for (int i = 0; i < list.size() && i < MAX_TABS; i++) {
			RecInfo info = list.get(i);
			TextView tab = new TextView(context);
			tab.setText(info.getName());
			tab.setTextSize(15);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setPadding(0, pad, 0, pad);
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
			infos.add(info);
		}
		markSelected();
	}

	/** The funid an entry leads to: its href's, else its own. */
	private int funIdOf(RecInfo info) {
		int funid = UrlParams.getInt(info.getUrl(), "funid");
		if (funid == 0) {
			funid = info.getFunId();
		}
		return funid;
	}

	private void markSelected() {
		for (int i = 0; i < tabs.size(); i++) {
			boolean selected = currentFunId != 0 && funIdOf(infos.get(i)) == currentFunId;
			tabs.get(i).setTextColor(selected ? selectedColor : normalColor);
			tabs.get(i).setSelected(selected);
		}
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		RecInfo info = infos.get(index);
		if (listener != null) {
			listener.applyFunIdLink(info.getUrl());
			markSelected();
		} else {
			RecomViewFactory.getInstance().openRecInfo(context, info);
		}
	}
}
