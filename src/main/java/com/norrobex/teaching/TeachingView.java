/*
 * Draws a set of TipItems over a solid background colour. The constructor resolves each item's
 * resource id once into content: a Drawable for images or a String for text. onLayout turns each
 * image item's offsets, gravity and size into drawable bounds, and onDraw then paints the items
 * using those bounds. Text items get no bounds; they are drawn at left/top with a white Paint.
 */
package com.norrobex.teaching;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class TeachingView extends View {
	/**
	 * The TipItem objects passed in are mutated: their content is filled here, and their
	 * width/height are overwritten during layout.
	 */
	private TipItem[] items;

	private Paint paint;

	public TeachingView(Context context, TipItem[] items, int bgColor) {
		super(context);
		this.items = items;
		setBackgroundColor(bgColor);

		initItems();
	}

	private void initItems() {
		// A null or empty array returns early, leaving the paint null and the layout params unset.
		if (items == null) {
			return;
		}

		int len = items.length;
		if (len == 0) {
			return;
		}

		Resources resources = getResources();
		for (int index = 0; index < len; index++) {
			TipItem item = items[index];
			switch (item.type) {
			case TipItem.TYPE_IMAGE:
				Drawable drawable = resources.getDrawable(item.resId);
				if (drawable != null) {
					// If no drawable is returned, content is simply left unset.
					item.content = drawable;
				}
				break;
			case TipItem.TYPE_TEXT:
				String txt = resources.getString(item.resId);
				item.content = txt;
				break;
			default:
				break;
			}
		}

		// The white paint, at its default text size, is used only for text items.
		paint = new Paint();
		paint.setColor(0xffffffff);
		// The overlay covers its parent.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items == null) {
			return;
		}

		int len = items.length;
		if (len == 0) {
			return;
		}

		// Items are drawn in array order, so later items paint over earlier ones.
		for (int index = 0; index < len; index++) {
			TipItem item = items[index];
			switch (item.type) {
			case TipItem.TYPE_IMAGE:
				Drawable drawable = (Drawable) item.content;
				// The drawable draws itself within the bounds that onLayout assigned.
				drawable.draw(canvas);
				break;
			case TipItem.TYPE_TEXT:
				String txt = (String) item.content;
				// drawText treats its y argument as the baseline, so item.top is the text baseline
				// rather than the top of the glyphs.
				canvas.drawText(txt, item.left, item.top, paint);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only image items receive bounds here; text items are positioned directly in onDraw.
		int len = items.length;
		for (int index = 0; index < len; index++) {
			TipItem item = items[index];
			switch (item.type) {
			case TipItem.TYPE_IMAGE:
				Drawable drawable = (Drawable) item.content;
				// item.left / item.top are offsets from the edges named by the gravity
				int right = 0, left = 0, top = 0, bottom = 0;
				// Gravity is matched by exact equality, so only these three exact combinations are
				// recognised, and anything else uses the final branch.
				if ((Gravity.RIGHT | Gravity.TOP) == item.gravity) {
					// Example: with r=1080, item.left=40 and a drawable minimum width of 300, this
					// gives right=1040 and left=740.
					right = r - item.left;
					top = item.top;
					if (-2 == item.width) {
						// The resolved size is written back into the item, so the -2/-1 markers
						// apply only on the first layout. Later passes reuse the stored number
						// even if r or b changes.
						item.width = drawable.getMinimumWidth();
						left = right - item.width;
					} else if (-1 == item.width) {
						// With -1, the width runs from 0 to right, so the stored width equals
						// right.
						item.width = right;
						left = 0;
					} else {
						left = right - item.width;
					}

					if (-2 == item.height) {
						item.height = drawable.getMinimumHeight();
						bottom = top + item.height;
					} else if (-1 == item.height) {
						item.height = b - top;
						bottom = b;
					} else {
						bottom = top + item.height;
					}
				} else if ((Gravity.RIGHT | Gravity.BOTTOM) == item.gravity) {
					// Here both offsets are measured inward from the right and bottom edges.
					right = r - item.left;
					bottom = b - item.top;
					if (-2 == item.width) {
						item.width = drawable.getMinimumWidth();
						left = right - item.width;
					} else if (-1 == item.width) {
						item.width = right;
						left = 0;
					} else {
						left = right - item.width;
					}

					if (-2 == item.height) {
						item.height = drawable.getMinimumHeight();
						top = bottom - item.height;
					} else if (-1 == item.height) {
						item.height = bottom;
						top = 0;
					} else {
						top = bottom - item.height;
					}
				} else if ((Gravity.LEFT | Gravity.BOTTOM) == item.gravity) {
					// Here left is measured from the left edge and top is measured upward from the
					// bottom edge.
					left = item.left;
					bottom = b - item.top;
					if (-2 == item.width) {
						item.width = drawable.getMinimumWidth();
						right = left + item.width;
					} else if (-1 == item.width) {
						item.width = r - left;
						right = r;
					} else {
						right = left + item.width;
					}

					if (-2 == item.height) {
						item.height = drawable.getMinimumHeight();
						top = bottom - item.height;
					} else if (-1 == item.height) {
						item.height = bottom;
						top = 0;
					} else {
						top = bottom - item.height;
					}
				} else {
					// This fallback branch covers CENTER, LEFT and any other gravity value,
					// measuring both offsets from the top-left corner.
					left = item.left;
					top = item.top;
					if (-2 == item.width) {
						item.width = drawable.getMinimumWidth();
						right = left + item.width;
					} else if (-1 == item.width) {
						item.width = r - left;
						right = r;
					} else {
						right = left + item.width;
					}

					if (-2 == item.height) {
						item.height = drawable.getMinimumHeight();
						bottom = top + item.height;
					} else if (-1 == item.height) {
						item.height = b - top;
						bottom = b;
					} else {
						bottom = top + item.height;
					}
				}

				// These bounds are what onDraw relies on when the drawable draws itself.
				drawable.setBounds(left, top, right, bottom);
				break;
			default:
				break;
			}
		}
	}

	public static class TipItem {
		/**
		 * Holds a Drawable for TYPE_IMAGE or a String for TYPE_TEXT, filled in by
		 * TeachingView.initItems.
		 */
		private Object content;

		public int resId;

		/**
		 * Although -1 is the default, the constructor always sets the type. Values other than
		 * TYPE_IMAGE and TYPE_TEXT are ignored by every loop in TeachingView.
		 */
		public byte type = -1;

		public static final byte TYPE_IMAGE = 0;

		public static final byte TYPE_TEXT = 2;

		// width/height: -2 uses the drawable's minimum size, -1 stretches to the view's edge
		public int left, top, width = -2, height = -2;

		/**
		 * With the default RIGHT|TOP gravity, left is an offset inward from the right edge.
		 */
		public int gravity = Gravity.RIGHT | Gravity.TOP;

		public TipItem(int left, int top, int resId, byte type) {
			this.resId = resId;
			this.left = left;
			this.top = top;
			this.type = type;
		}
	}
}
