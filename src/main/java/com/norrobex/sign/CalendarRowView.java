/*
 * Lays out its children side by side in seven equal columns across its width. Rows other than the
 * first get an exact height of one cell width plus 5dp; the first row keeps the parent's height
 * spec. Added children are made non-clickable. Setting an OnClickListener later, as CalendarView
 * does for signable cells, makes a cell clickable again.
 */
package com.norrobex.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norrobex.util.ScreenUtil;

public class CalendarRowView extends ViewGroup
{
    private boolean firstRow;
    private int cellWidth;

    public CalendarRowView(Context context, AttributeSet attrs)
    {

	super(context, attrs);
    }

    public void setFirstRow(boolean firstRow)
    {

	this.firstRow = firstRow;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params)
    {

	child.setClickable(false);
	super.addView(child, index, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

	int h = b - t;
	int count = getChildCount();
	for (int i = 0; i < count; i++)
	{
	    View child = getChildAt(i);
	    // Cell i spans i*cellWidth to (i+1)*cellWidth, using cellWidth from the last measure. Any
	    // remainder left by w/7 stays empty at the right.
	    child.layout(i * cellWidth, 0, (i + 1) * cellWidth, h);
	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

	int w = MeasureSpec.getSize(widthMeasureSpec);
	cellWidth = w / 7;
	int nSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
	if (!this.firstRow)
	{
	    // The size lives in the low bits of the exact spec, so adding pixels raises its size to
	    // cell width plus 5dp.
	    heightMeasureSpec = nSpec + ScreenUtil.dipToPx(getContext(), 5.0f);
	}
	int h = 0;
	int count = getChildCount();
	for (int i = 0; i < count; i++)
	{
	    View child = getChildAt(i);
	    child.measure(nSpec, heightMeasureSpec);
	    // Row height is the tallest child's measured height, plus top and bottom padding.
	    if (child.getMeasuredHeight() > h)
	    {
		h = child.getMeasuredHeight();
	    }
	}
	setMeasuredDimension(getPaddingLeft() + w + getPaddingRight(), h + getPaddingTop() + getPaddingBottom());
    }
}
