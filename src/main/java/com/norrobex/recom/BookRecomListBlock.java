package com.norrobex.recom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.util.ScreenUtil;

import java.util.List;

/**
 * A block built in code: its title, then a view for its entries that the subclass adds.
 */
public abstract class BookRecomListBlock extends FrameLayout implements RecDataSource {
	protected Context context;
	protected LinearLayout content;
	private RecBlock recData = null;

	public BookRecomListBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		setBackgroundColor(getResources().getColor(android.R.color.white));
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = ScreenUtil.dipToPx(context, 12);
		content.setPadding(pad, pad / 2, pad, pad / 2);
		addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void clear() {
	}

	@Override
	public void addItem(RecBlock block) {
		if (block == null || block == recData) {
			return;
		}
		recData = block;
		content.removeAllViews();
		String title = block.getTitle();
		if (title != null && title.length() > 0) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(16);
			titleView.setTextColor(0xFF333333);
			titleView.setPadding(0, 0, 0, ScreenUtil.dipToPx(context, 6));
			content.addView(titleView);
		}
		List<RecInfo> list = block.getRecInfos();
		if (list != null) {
			addEntries(list);
		}
	}

	/** Adds the views of the block's entries to content, under the title. */
	protected abstract void addEntries(List<RecInfo> list);
}
