package com.norrobex.recom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Empty row for the style 0 block that opens a page, and for every style without a view.
 */
public class BookBlankHead extends View {

	public BookBlankHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}
}
