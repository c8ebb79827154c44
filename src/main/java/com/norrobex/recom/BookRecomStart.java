package com.norrobex.recom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.ScreenUtil;

import java.util.List;

/**
 * Style 8 block, a ranking: the block title, then one numbered row (rank, book name, author) per
 * entry. The first three ranks get a coloured number. An rcss 6 entry is the "more" link at the
 * foot instead of a row.
 */
public class BookRecomStart extends BookRecomListBlock {
	private static final int[] TOP_COLORS = { 0xFFFE4F49, 0xFFFF8A3D, 0xFFF5B700 };

	public BookRecomStart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getBlockStyle() {
		return 8;
	}

	@Override
	protected void addEntries(List<RecInfo> list) {
		RecInfo more = null;
		int rank = 0;
		for (RecInfo info : list) {
			if (info.getRcss() == 6) {
				more = info;
				continue;
			}
			rank++;
			content.addView(createRow(info, rank));
		}
		if (more != null) {
			TextView moreView = new TextView(context);
			String name = more.getName();
			moreView.setText(name != null && name.length() > 0 ? name : getResources().getString(R.string.recom_more));
			moreView.setTextSize(14);
			moreView.setTextColor(getResources().getColor(R.color.topview_color));
			moreView.setGravity(Gravity.RIGHT);
			int pad = ScreenUtil.dipToPx(context, 6);
			moreView.setPadding(0, pad, 0, pad);
			moreView.setOnClickListener(new RecInfoClickListener(context, more, null));
			content.addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private LinearLayout createRow(RecInfo info, int rank) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = ScreenUtil.dipToPx(context, 6);
		row.setPadding(0, pad, 0, pad);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView number = new TextView(context);
		number.setText(String.valueOf(rank));
		number.setTextSize(14);
		number.setGravity(Gravity.CENTER);
		number.setTextColor(rank <= TOP_COLORS.length ? TOP_COLORS[rank - 1] : 0xFF999999);
		row.addView(number, new LinearLayout.LayoutParams(ScreenUtil.dipToPx(context, 28), LayoutParams.WRAP_CONTENT));

		String bookName = info.getBookName();
		if (bookName == null || bookName.length() == 0) {
			bookName = info.getName();
		}
		TextView name = new TextView(context);
		name.setText(bookName);
		name.setTextSize(14);
		name.setTextColor(0xFF333333);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView author = new TextView(context);
		author.setText(info.getAuthor());
		author.setTextSize(12);
		author.setTextColor(0xFF999999);
		author.setSingleLine(true);
		author.setPadding(pad, 0, 0, 0);
		row.addView(author, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		row.setOnClickListener(new RecInfoClickListener(context, info, null));
		return row;
	}
}
