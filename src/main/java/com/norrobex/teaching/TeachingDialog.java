/*
 * Shows tutorial tips as a full-screen overlay dialog. Each static factory builds a single image
 * TipItem with its offsets and gravity, optionally attaching a listener. createContentView wraps
 * the items in a TeachingView on a translucent black background. Any click on the overlay
 * dismisses the dialog and then notifies the listener, if there is one.
 */
package com.norrobex.teaching;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.teaching.TeachingView.TipItem;
import com.norrobex.view.dialog.ContentDialog;

public class TeachingDialog extends ContentDialog implements OnClickListener {

	private TeachingListener listener;

	TipItem[] items = null;

	TeachingView tipView = null;

	public TeachingDialog(Context context, TipItem[] items,
			TeachingListener listener) {
		super(context, R.style.dialog_not_dim);
		this.items = items;
		this.listener = listener;
	}

	public static TeachingDialog createCategoryTip(Context context, int top) {
		// The left offset comes from a dimension resource, while top is supplied by the caller.
		// Because the gravity is RIGHT|TOP, left is measured inward from the right edge.
		int left = context.getResources().getDimensionPixelSize(
				R.dimen.teaching_category_x);
		TipItem tipItem = new TipItem(left, top,
				R.drawable.mb_teaching_category_index, TipItem.TYPE_IMAGE);
		tipItem.gravity = Gravity.RIGHT | Gravity.TOP;
		return new TeachingDialog(context, new TipItem[] { tipItem }, null);
	}

	public static TeachingDialog createBookshelfTip(Context context,
			TeachingListener listener) {
		// Fixed coordinates are scaled by AppConfig.textScale and truncated to int. For example, a
		// scale of 1.5 gives left 82 (from 82.5) and top 525.
		int left = (int) (55 * AppConfig.textScale);
		int top = (int) (350 * AppConfig.textScale);
		TipItem tipItem = new TipItem(left, top,
				R.drawable.mb_teaching_bookshelf_slide, TipItem.TYPE_IMAGE);
		// Gravity.CENTER is not one of the combinations TeachingView.onLayout tests for, so it
		// takes the fallback branch, where offsets are measured from the top-left corner.
		tipItem.gravity = Gravity.CENTER;
		return new TeachingDialog(context, new TipItem[] { tipItem }, listener);
	}

	public static TeachingDialog createBookIntroTip(Context context, int top) {
		int left = (int) (62 * AppConfig.textScale);
		TipItem tipItem = new TipItem(left, top,
				R.drawable.mb_teaching_page_bookintro_mid, TipItem.TYPE_IMAGE);
		tipItem.gravity = Gravity.RIGHT | Gravity.TOP;
		return new TeachingDialog(context, new TipItem[] { tipItem }, null);
	}

	public static TeachingDialog createBookshelfPopTip(Context context,
			TeachingListener listener) {
		int left = (int) (190 * AppConfig.textScale);
		int top = (int) (145 * AppConfig.textScale);
		TipItem tipItem = new TipItem(left, top,
				R.drawable.mb_teaching_bookshelf_pop, TipItem.TYPE_IMAGE);
		// Plain LEFT also falls through to TeachingView's top-left fallback branch.
		tipItem.gravity = Gravity.LEFT;
		return new TeachingDialog(context, new TipItem[] { tipItem }, listener);
	}

	public static TeachingDialog createFilterTip(Context context,
			TeachingListener listener) {
		int left = (int) (155 * AppConfig.textScale);
		int top = (int) (50 * AppConfig.textScale);
		TipItem tipItem = new TipItem(left, top,
				R.drawable.mb_teaching_filter, TipItem.TYPE_IMAGE);
		tipItem.gravity = Gravity.LEFT;
		return new TeachingDialog(context, new TipItem[] { tipItem }, listener);
	}

	@Override
	protected View createContentView() {
		// The colour 0x99000000 is black with alpha 0x99 (153 of 255), which is roughly 60%
		// opaque.
		tipView = new TeachingView(getContext(), items, 0x99000000);
		tipView.setOnClickListener(this);

		return tipView;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs. The listener is null for the category
		// and book-intro tips, hence the check.
		dismiss();
		if (listener != null) {
			listener.onTipClicked();
		}
	}
}
