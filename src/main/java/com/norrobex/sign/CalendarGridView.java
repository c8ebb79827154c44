/*
 * Stacks calendar rows top to bottom, each given the full width, and sizes itself to a whole
 * multiple of seven cell widths. Measuring is skipped while the width is unchanged. setRowCount
 * clears the cached width when the row count changes, so the next pass re-measures. The first
 * child added is flagged as the first row; CalendarView uses that child as the weekday header.
 */
package com.norrobex.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarGridView extends LinearLayout
{
    private int lastWidth;
    private int rowCount;
    public CalendarGridView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
    }

    public void setRowCount(int rowCount)
    {

	if (this.rowCount != rowCount)
	{
	    this.lastWidth = 0;
	}
	this.rowCount = rowCount;

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {

	// Only the first child added is cast and flagged, so it must be a CalendarRowView.
	if (getChildCount() == 0)
	{
	    ((CalendarRowView) child).setFirstRow(true);
	}
	super.addView(child, index, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

	int count = getChildCount();
	int nTop = 0;
	for (int i = 0; i < count; i++)
	{
	    View child = getChildAt(i);
	    int h = child.getMeasuredHeight();
	    // Each row starts where the previous row's measured height ended, so rows sit with no
	    // gaps.
	    child.layout(0, nTop, r - l, nTop + h);
	    nTop += h;

	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

	int measuredHeight = 0;

	int w = MeasureSpec.getSize(widthMeasureSpec);
	// Re-measures only on a width change; otherwise the previous measured size is reported again.
	// This is why setRowCount clears lastWidth.
	if (lastWidth != w)
	{
	    lastWidth = w;
	    // Width is rounded down to a multiple of 7: w = 722 gives an item width of 103 and an own
	    // width of 721, which is reported as 723 with the extra 2 pixels.
	    int nItemWidth = w / 7;
	    int nSelfWidth = nItemWidth * 7;
	    int WidthSpec = MeasureSpec.makeMeasureSpec(nSelfWidth, MeasureSpec.EXACTLY);
	    int ItemmeasureSpec = MeasureSpec.makeMeasureSpec(nItemWidth, MeasureSpec.EXACTLY);
	    int count = getChildCount();

	    for (int i = 0; i < count; i++)
	    {
		View child = getChildAt(i);
		if (child.getVisibility() == VISIBLE)
		{
		    // The header row may be at most one cell width tall; every other row is measured at
		    // exactly one cell width.
		    if (i == 0)
		    {
			measureChild(child, WidthSpec, MeasureSpec.makeMeasureSpec(nItemWidth, MeasureSpec.AT_MOST));
		    }
		    else
		    {
			measureChild(child, WidthSpec, ItemmeasureSpec);
		    }
		    measuredHeight += child.getMeasuredHeight();
		}
	    }
	    setMeasuredDimension(nSelfWidth + 2, measuredHeight);
	}
	else
	{
	    setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
	}

    }
}
