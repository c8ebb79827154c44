package com.norrobex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * Holds one image one column wide and slides it under a row of tabs by scrolling the bar.
 */
public class TabBar
  extends FrameLayout
{
  private Scroller scroller = null;
  private ImageView imageView = null;
  private boolean scrolling = false;
  private int columns = 3;
  private int currentPage = 0;
  
  public TabBar(Context paramContext)
  {
    super(paramContext);
    this.scroller = new Scroller(paramContext);
  }
  
  public TabBar(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.scroller = new Scroller(paramContext);
  }
  
  public ImageView getImageView()
  {
    return this.imageView;
  }
  
  public void setImageRes(int paramInt1, int paramInt2)
  {
    setImageDrawable(getContext().getResources().getDrawable(paramInt1), paramInt2);
  } 
  
  /**
   * The page is clamped to 0..columns-1. The scroll x is negative so the image moves right; for
   * example, width 300 with 3 columns puts page 2 at scrollX -200. Both paths update currentPage.
   */
  public void scrollToPage(int paramInt, boolean paramBoolean)
  {
    if ((paramInt == this.currentPage) && (paramBoolean)) {
      return;
    }
    int m = Math.max(0, Math.min(paramInt, this.columns - 1));
    this.currentPage = m;
    int n = getWidth() / this.columns;
    int i = getScrollX();
    int j = -(n * m);
    int k = j - i;
    if (i != j)
    {
      if (paramBoolean)
      {
        this.currentPage = m;
        // The slide takes 300 ms and is continued frame by frame in computeScroll.
        this.scroller.startScroll(i, 0, k, 0, 300);
        invalidate();
        return;
      }
      scrollTo(j, 0);
    }
  }
  
  /**
   * Replaces any child with the single image. columns must not be zero, because measuring and
   * scrolling divide by it.
   */
  public void setImageDrawable(Drawable paramDrawable, int paramInt)
  {
    removeAllViews();
    this.columns = paramInt;
    if (this.imageView == null) {
      this.imageView = new ImageView(getContext());
    }
    this.imageView.setBackgroundDrawable(paramDrawable);
    addView(this.imageView);
  }
  
  /**
   * Keeps invalidating until the Scroller reports the animation is done.
   */
  public void computeScroll()
  {
    if (this.scroller.computeScrollOffset())
    {
      if (!this.scrolling) {
        this.scrolling = true;
      }
      scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
      postInvalidate();
      return;
    }
    if (this.scrolling) {
      this.scrolling = false;
    }
  }
  
  /**
   * Takes both sizes from the specs whatever their mode. The image is measured at width/columns by
   * full height. A drawable must be set before the first measure, or imageView is still null.
   */
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    int j = View.MeasureSpec.getSize(paramInt1);
    int i = View.MeasureSpec.getSize(paramInt2);
    setMeasuredDimension(j, i);
    paramInt1 = View.MeasureSpec.makeMeasureSpec(j / this.columns, 1073741824);
    paramInt2 = View.MeasureSpec.makeMeasureSpec(i, 1073741824);
    this.imageView.measure(paramInt1, paramInt2);
  }
}
