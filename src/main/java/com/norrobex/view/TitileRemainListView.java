/*
 * Adds a header view that is not a list child but is measured, laid out and drawn by this list
 * over its rows, so it can stay pinned at the top. stickHeader pushes it up as the first visible
 * row's bottom edge rises above the header's height, and layoutHeader puts it back at the padded
 * top.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class TitileRemainListView
  extends ListViewExt
{
  private View m_headerView;
  
  public TitileRemainListView(Context context)
  {
    super(context);
  }
  
  public TitileRemainListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public TitileRemainListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  protected void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
    if (this.m_headerView != null) {
      // Drawn after the rows so it covers them.
      drawChild(canvas, this.m_headerView, getDrawingTime());
    }
  }
  
  public View getHeaderView()
  {
    return this.m_headerView;
  }
  
  public void layoutHeader()
  {
    if (this.m_headerView != null) {
      this.m_headerView.layout(getPaddingLeft(), getPaddingTop(), this.m_headerView.getMeasuredWidth() + getPaddingLeft(), this.m_headerView.getMeasuredHeight() + getPaddingTop());
    }
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    if (this.m_headerView != null) {
      this.m_headerView.layout(getPaddingLeft(), getPaddingTop(), this.m_headerView.getMeasuredWidth() + getPaddingLeft(), this.m_headerView.getMeasuredHeight() + getPaddingTop());
    }
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (this.m_headerView != null) {
      // Measured with the list's own specs, since it is never added as a child.
      measureChild(this.m_headerView, widthMeasureSpec, heightMeasureSpec);
    }
  }
  
  public void setHeaderLayout(int layoutResId)
  {
    // Inflated against this list for its layout params but not attached.
    this.m_headerView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
  }
  
  public void stickHeader()
  {
    if (this.m_headerView != null)
    {
    int offset = 0;
      View firstChild = getChildAt(0);
      if (firstChild != null)
      {
      int childBottom = firstChild.getBottom();
        int headerHeight = this.m_headerView.getMeasuredHeight();
        // Example: first row bottom 30 and header height 50 give offset -20, so the header top
        // sits 20px above the padded top; when the row bottom is at least the header height the
        // offset is 0. With no children the header stays where it was.
        if (childBottom < headerHeight) {
          offset = childBottom - headerHeight;
        }
        this.m_headerView.layout(getPaddingLeft(), getPaddingTop() + offset, this.m_headerView.getMeasuredWidth() + getPaddingLeft(), offset + this.m_headerView.getMeasuredHeight() + getPaddingTop());
      }
    }
  }
}
