/*
 * Lays out a horizontally scrolling row of item views with a more-arrow button at the right end.
 * setItems fills the inner container, onLayout sums the item widths to show the arrow only when
 * the items overflow, and tapping the arrow jumps the scroll to the right end or back to the
 * start, flipping its icon between the two directions.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;

import java.util.List;

public class ScrollableLayoutWithBtnMore extends LinearLayout implements View.OnClickListener {

	HorizontalScrollView scrollView = null;
	LinearLayout itemContainer = null;
	ImageView moreButton = null;
	private int itemSpacing = 0;

	public ScrollableLayoutWithBtnMore(Context context, AttributeSet attrs) {
		super(context, attrs);

		setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        itemSpacing = ScreenUtil.dipToPx(getContext(), 7f);

		scrollView = new HorizontalScrollView(getContext());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOnTouchListener(new ScrollableLayoutTouchListener(this));
		// Zero width with weight 1 lets the scroll view take whatever width the arrow button
		// leaves.
		LayoutParams params = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		addView(scrollView, params);
		
		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
				0, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollView.addView(itemContainer, frameParam);
		
		moreButton = new ImageView(getContext());
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setImageResource(R.drawable.mb_slidemenu_right_more);
		int padding = getResources().getDimensionPixelSize(R.dimen.btn_more_padding);
		moreButton.setPadding(padding, 0, 0, 0);
		moreButton.setOnClickListener(this);
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		addView(moreButton, params);
	}

	public View getItemAt(int pos) {
		return itemContainer.getChildAt(pos);
	}

	public void onItemsLaidOut() {

	}

	/**
	 * layouts must hold one entry per view; every entry after the first gets its leftMargin
	 * overwritten with itemSpacing, so the caller's params objects are changed.
	 */
	public void setItems(List<View> views, List<LayoutParams> layouts) {
		itemContainer.removeAllViews();
		LayoutParams params;
		
		for (int i = 0; i < views.size(); i++) {
			params = layouts.get(i);
			if(i > 0) params.leftMargin = itemSpacing;
			itemContainer.addView(views.get(i), params);
		}

		post(new ScrollableLayoutUpdateRunnable(this));
	}

	public int getItemCount() {
		return itemContainer.getChildCount();
	}

	@Override
	public void onClick(View v) {
		// The arrow only acts when the items are wider than the visible area.
		if (v == moreButton && scrollView.getWidth() < itemContainer.getWidth()) {
			if (scrollView.getWidth() + scrollView.getScrollX() < itemContainer.getWidth()) {
				moreButton.setImageResource(R.drawable.mb_slidemenu_left_more);

				// Example: items 500 wide, viewport 300 and scrollX 0 scroll by 200, reaching the
				// right end.
				scrollView.scrollBy(
						itemContainer.getWidth() - scrollView.getWidth() + scrollView.getScrollX(),
						0);
			} else {
				moreButton.setImageResource(R.drawable.mb_slidemenu_right_more);
				scrollView.scrollTo(0, 0);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int width = 0;

		// The total counts itemSpacing once for every child after the first. For example, three items 100 wide
		// with spacing 7 give 314.
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			width += itemContainer.getChildAt(i).getWidth() + (i > 0 ? itemSpacing : 0);
		}
		
		// INVISIBLE rather than GONE keeps the button's space, so its width still counts on the
		// next layout.
		if (width +moreButton.getWidth()> this.getWidth()) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.INVISIBLE);
		}
	}

}
