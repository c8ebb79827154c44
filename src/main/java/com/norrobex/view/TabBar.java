/*
 * Slides a single image, one column wide, across a bar split into equal columns, as a tab
 * indicator. setImageDrawable or setImageRes must run before the first measure, since onMeasure
 * sizes that image; scrollToPage then moves the bar's content either at once or through a Scroller
 * that computeScroll steps on each redraw.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

public class TabBar
  extends FrameLayout
{
  private Scroller scroller = null;
  private ImageView imageView = null;
  private boolean scrolling = false;
  /**
   * Must be positive, since widths are divided by it.
   */
  private int columns = 3;
  private int currentPage = 0;
  
  public TabBar(Context context)
  {
    super(context);
    this.scroller = new Scroller(context);
  }
  
  public TabBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.scroller = new Scroller(context);
  }
  
  public ImageView getImageView()
  {
    return this.imageView;
  }
  
  public void setImageRes(int resId, int columns)
  {
    setImageDrawable(getContext().getResources().getDrawable(resId), columns);
  } 
  
  /**
   * The page is clamped to 0..columns-1. The scroll x is negative so the image moves right; for
   * example, width 300 with 3 columns puts page 2 at scrollX -200. Both paths update currentPage.
   */
  public void scrollToPage(int page, boolean animate)
  {
    // Only an animated call to the current page returns early; a non-animated call always snaps to
    // the computed position.
    if ((page == this.currentPage) && (animate)) {
      return;
    }
    int clampedPage = Math.max(0, Math.min(page, this.columns - 1));
    this.currentPage = clampedPage;
    int columnWidth = getWidth() / this.columns;
    int startX = getScrollX();
    int targetX = -(columnWidth * clampedPage);
    int dx = targetX - startX;
    if (startX != targetX)
    {
      if (animate)
      {
        this.currentPage = clampedPage;
        // Animates over 300ms; invalidate starts the redraws that call computeScroll.
        this.scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
        return;
      }
      scrollTo(targetX, 0);
    }
  }
  
  public void setImageDrawable(Drawable drawable, int columns)
  {
    // Removes every child, then re-adds the one reused ImageView with the drawable as its
    // background.
    removeAllViews();
    this.columns = columns;
    if (this.imageView == null) {
      this.imageView = new ImageView(getContext());
    }
    this.imageView.setBackgroundDrawable(drawable);
    addView(this.imageView);
  }
  
  public void computeScroll()
  {
    if (this.scroller.computeScrollOffset())
    {
      if (!this.scrolling) {
        this.scrolling = true;
      }
      // Moves to the Scroller's current position and asks for another frame until the scroll ends;
      // scrolling is true only while those frames run.
      scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
      postInvalidate();
      return;
    }
    if (this.scrolling) {
      this.scrolling = false;
    }
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The offered sizes are used whatever the spec mode, so the bar fills what its parent offers.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    // The image is measured exactly one column wide and full height; for example 300 wide with 3
    // columns gives 100.
    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width / this.columns, View.MeasureSpec.EXACTLY);
    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    this.imageView.measure(widthMeasureSpec, heightMeasureSpec);
  }
}
