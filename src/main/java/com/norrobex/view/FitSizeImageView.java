/*
 * An ImageView that, on each setImageBitmap call, fills the width and sets its height so the
 * bitmap keeps its aspect ratio. The width used is the screen width minus its side margins and
 * padding. No other image setter resizes the view.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrobex.util.ScreenUtil;

/**
 * 可以自适应宽高的ImageView
 */
public class FitSizeImageView extends ImageView {
	private Bitmap image;

	public FitSizeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FitSizeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FitSizeImageView(Context context) {
		super(context);
	}

	private void adjustHeight() {
		// Layout params must already be set and be MarginLayoutParams, or this cast or the field
		// access throws.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
		int leftMargin = layoutParams.leftMargin + getPaddingLeft();
		int rightMargin = layoutParams.rightMargin + getPaddingRight();
		int hSize = (int) ScreenUtil.screenWidth - leftMargin - rightMargin;
		// Example: a 1080 px screen with 40 px of margins and padding gives hSize 1000, so a
		// 500x300 bitmap gets a height of 1000 / 500 * 300 = 600.
		if (hSize > 0 && image != null) {
			int newHeight = (int) (hSize / (float) image.getWidth() * image
					.getHeight());
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = newHeight;
			setLayoutParams(layoutParams);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.image = bitmap;
		adjustHeight();
	}
	
}
