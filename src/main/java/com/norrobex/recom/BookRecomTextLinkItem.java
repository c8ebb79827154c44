package com.norrobex.recom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.ScreenUtil;

import java.util.List;

/**
 * Style 7 block: the block title over text links, two a row; a tap opens the link's entry.
 */
public class BookRecomTextLinkItem extends BookRecomListBlock {
	public BookRecomTextLinkItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getBlockStyle() {
		return 7;
	}

	@Override
	protected void addEntries(List<RecInfo> links) {
		LinearLayout row = null;
		for (int i = 0; i < links.size(); i++) {
			if (i % 2 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			RecInfo info = links.get(i);
			TextView link = new TextView(context);
			link.setText(info.getName());
			link.setTextSize(14);
			link.setTextColor(getResources().getColor(R.color.topview_color));
			link.setSingleLine(true);
			link.setEllipsize(TextUtils.TruncateAt.END);
			link.setGravity(Gravity.CENTER_VERTICAL);
			int pad = ScreenUtil.dipToPx(context, 6);
			link.setPadding(0, pad, pad, pad);
			link.setOnClickListener(new RecInfoClickListener(context, info, null));
			row.addView(link, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// An odd count leaves the last row half filled; a spacer keeps its link at half width.
		if (links.size() % 2 == 1 && row != null) {
			row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
		}
	}
}
