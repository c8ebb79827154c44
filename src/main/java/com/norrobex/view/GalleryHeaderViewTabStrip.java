/*
 * A dot page indicator drawn in code. The constructor reads textColor and drawablePadding, sets a
 * 10dp dot size and builds two oval drawables: a selected one with a light stroke in the
 * selected-state colour, and an unselected one in the default colour. onMeasure fits dotCount dots
 * with spacing and padding, and onDraw lays them out left to right, cross-fading the two drawables
 * by positionOffset. previousPosition, position and positionOffset are saved and restored through
 * SavedState.
 */
package com.norrobex.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class GalleryHeaderViewTabStrip extends View {

	/**
	 * The order matters: index 0 is read as the colour and index 1 as the dot spacing.
	 */
	private static final int[] ATTRS = new int[] { 
		android.R.attr.textColor, 
		android.R.attr.drawablePadding
	};

	private ColorStateList color;

	private Drawable selectedDot;
	private Drawable unselectedDot;

	private int dotSize = 0;
	private int dotCount = 0;
	private int dotSpacing = 0;

	private int previousPosition = 0;
	private int position = 0;
	/**
	 * Fraction of the selected look shown on the current position's dot; 1 means fully selected.
	 */
	private float positionOffset = 1;

	public GalleryHeaderViewTabStrip(Context context) {
		this(context, null);
	}

	public GalleryHeaderViewTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GalleryHeaderViewTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);

		color = a.getColorStateList(0);
		if (color == null) {
			// getColorStateList gives null only when textColor is unset, and getColor then returns
			// the black default.
			color = ColorStateList.valueOf(a.getColor(0, 0xFF000000));
		}
		setDotSpacing(a.getDimensionPixelSize(1, 0));
		a.recycle();

		// dotSize is still 0 here, so the dot is 10dp, for example 30 px at density 3.
		if (dotSize == 0) {
			float density = getResources().getDisplayMetrics().density;
			setDotSize((int) (density * 10));
		}

		// The dots are built after colour and size are set, because createDot reads both. A later
		// setDotSize does not rebuild them.
		if (selectedDot == null) {
			selectedDot = createDot(true);
		}
		if (unselectedDot == null) {
			unselectedDot = createDot(false);
		}

	}

	/**
	 * The wider of the two dots, used both as the drawing step and for the measured width.
	 */
	private int getDotWidth() {
		int selectedDotWidth = selectedDot.getIntrinsicWidth();
		int unselectedDotWidth = unselectedDot.getIntrinsicWidth();
		return selectedDotWidth > unselectedDotWidth ? selectedDotWidth : unselectedDotWidth;
	}

	private int getDotHeight() {
		int selectedDotHeight = selectedDot.getIntrinsicHeight();
		int unselectedDotHeight = unselectedDot.getIntrinsicHeight();
		return selectedDotHeight > unselectedDotHeight ? selectedDotHeight : unselectedDotHeight;
	}

	private int getBackgroundWidth() {
		Drawable bg = getBackground();
		return bg != null ? bg.getIntrinsicWidth() : 0;
	}

	private int getBackgroundHeight() {
		Drawable bg = getBackground();
		return bg != null ? bg.getIntrinsicHeight() : 0;
	}

	private Drawable createDot(boolean selected) {
		Drawable dot;
		if (selected) {
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.OVAL);
			gd.setStroke(2, 0xFFCCE3FF);
			// Uses the selected-state colour when the list has states, otherwise the default
			// colour.
			gd.setColor(color.isStateful() ? color.getColorForState(SELECTED_STATE_SET, color.getDefaultColor()) : color.getDefaultColor());
			gd.setSize(dotSize, dotSize);
			dot = gd;
		} else {
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.OVAL);
			gd.setColor(color.getDefaultColor());
			gd.setSize(dotSize, dotSize);
			dot = gd;
		}
		return dot;
	}

	public void setDotCount(int count) {
		// Negative counts become 0. Only the field changes here; no redraw or relayout is
		// requested.
		if (count >= 0) {
			dotCount = count;
		} else {
			dotCount = 0;
		}
	}

	public void setSelectedPosition(int position) {
		// With the offset at 1, the previous dot's selected alpha is 0, so only position looks
		// selected.
		previousPosition = position - 1;
		this.position = position;
		positionOffset = 1;
		invalidate();
	}

	/**
	 * Modify the space between the dots.
	 * @param pixels new spacing in pixels
	 */
	public final void setDotSpacing(int pixels) {
		dotSpacing = pixels;
		invalidate();
	}

	/**
	 * Set outer size of the dot in pixels.
	 * @param pixels size of the dot in pixels
	 */
	public final void setDotSize(int pixels) {
		dotSize = pixels;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();

		canvas.save();
		canvas.translate(paddingLeft, paddingTop);

		// With 0 or 1 dot nothing is drawn, though onMeasure still reserves room for one dot.
		if (dotCount > 1) {
			for (int i = 0; i < dotCount; i++) {

				float selectedRatio = 0;
				float unselectedRatio = 1;

				// Example: at position 2 with previous 1 and an offset of 0.25, dot 2 gets a
				// selected alpha of ceil(63.75) = 64 and an unselected alpha of 192. Dot 1 gets
				// the reverse.
				if (i == position) {
					unselectedRatio = 1 - positionOffset;
					selectedRatio = positionOffset;
				} else if (i == previousPosition) {
					unselectedRatio = positionOffset;
					selectedRatio = 1 - positionOffset;
				}

				// Both drawables are drawn at the same spot, one over the other, with alphas that
				// add up to about 255.
				unselectedDot.setAlpha((int) Math.ceil(255 * unselectedRatio));
				selectedDot.setAlpha((int) Math.ceil(255 * selectedRatio));

				unselectedDot.setBounds(0, 0, unselectedDot.getIntrinsicWidth(), unselectedDot.getIntrinsicHeight());
				selectedDot.setBounds(0, 0, selectedDot.getIntrinsicWidth(), selectedDot.getIntrinsicHeight());

				unselectedDot.draw(canvas);
				selectedDot.draw(canvas);
				// Moves the canvas on by the widest dot plus spacing; the earlier save and restore
				// undo this shift.
				canvas.translate(getDotWidth() + dotSpacing, 0);
			}
		}

		canvas.restore();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Example: 5 dots 30 px wide with 10 px spacing and no padding give 150 + 40 = 190 px.
		int intrinsicWidth = getPaddingLeft() + getPaddingRight()
				+ getDotWidth() * dotCount
				+ (dotCount > 0 ? dotSpacing * (dotCount - 1) : 0);
		int width = Math.max(intrinsicWidth, getBackgroundWidth());

		int intrinsicHeight = getDotHeight() + getPaddingTop() + getPaddingBottom();
		int height = Math.max(intrinsicHeight, getBackgroundHeight());

		// Only EXACTLY overrides the computed size; under AT_MOST the intrinsic size is used even
		// if it is larger.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			width = widthSpecSize;
		}
		if (heightSpecMode == MeasureSpec.EXACTLY) {
			height = heightSpecSize;
		}

		setMeasuredDimension(width, height);

	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the state produced by onSaveInstanceState below.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		previousPosition = savedState.previousPosition;
		position = savedState.position;
		positionOffset = savedState.positionOffset;
		invalidate();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);

		savedState.previousPosition = previousPosition;
		savedState.position = position;
		savedState.positionOffset = positionOffset;

		return savedState;
	}

	static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator<SavedState> CREATOR
		= new TabStripSavedStateCreator();
		private int previousPosition = 0;
		private int position = 0;
		private float positionOffset = 1;

		/**
		 * The fields are read in the same order writeToParcel writes them.
		 */
		SavedState(Parcel in) {
			super(in);
			previousPosition = in.readInt();
			position = in.readInt();
			positionOffset = in.readFloat();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(previousPosition);
			out.writeInt(position);
			out.writeFloat(positionOffset);
		}

	}
	
}
