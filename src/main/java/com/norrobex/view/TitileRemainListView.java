package com.norrobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * List that draws its own header over the rows. The header is never added as a child, so this
 * class measures, lays out and draws it.
 */
public class TitileRemainListView
  extends ListViewExt
{
  private View m_headerView;
  
  public TitileRemainListView(Context paramContext)
  {
    super(paramContext);
  }
  
  public TitileRemainListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public TitileRemainListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  protected void dispatchDraw(Canvas paramCanvas)
  {
    // The header is drawn after the rows so it stays on top of them.
    super.dispatchDraw(paramCanvas);
    if (this.m_headerView != null) {
      drawChild(paramCanvas, this.m_headerView, getDrawingTime());
    }
  }
  
  public View getHeaderView()
  {
    return this.m_headerView;
  }
  
  /**
   * Puts the header back at the top padding with no offset.
   */
  public void layoutHeader()
  {
    if (this.m_headerView != null) {
      this.m_headerView.layout(getPaddingLeft(), getPaddingTop(), this.m_headerView.getMeasuredWidth() + getPaddingLeft(), this.m_headerView.getMeasuredHeight() + getPaddingTop());
    }
  }
  
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    if (this.m_headerView != null) {
      this.m_headerView.layout(getPaddingLeft(), getPaddingTop(), this.m_headerView.getMeasuredWidth() + getPaddingLeft(), this.m_headerView.getMeasuredHeight() + getPaddingTop());
    }
  }
  
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    if (this.m_headerView != null) {
      measureChild(this.m_headerView, paramInt1, paramInt2);
    }
  }
  
  public void setHeaderLayout(int paramInt)
  {
    // Not attached to the list; the header is only drawn by dispatchDraw.
    this.m_headerView = LayoutInflater.from(getContext()).inflate(paramInt, this, false);
  }
  
  /**
   * Pushes the header up as the first visible row's bottom rises above the header height. For
   * example, a 50 px header with the row bottom at 30 is drawn 20 px higher. The offset is 0 once
   * the bottom reaches the header height.
   */
  public void stickHeader()
  {
    if (this.m_headerView != null)
    {
    int i = 0;
      View localView = getChildAt(0);
      if (localView != null)
      {
      int j = localView.getBottom();
        int k = this.m_headerView.getMeasuredHeight();
        if (j < k) {
          i = j - k;
        }
        this.m_headerView.layout(getPaddingLeft(), getPaddingTop() + i, this.m_headerView.getMeasuredWidth() + getPaddingLeft(), i + this.m_headerView.getMeasuredHeight() + getPaddingTop());
      }
    }
  }
}
