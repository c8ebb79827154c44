/*
 * Handles taps on the coupon row. It toggles the coupon check image and stores the result in the
 * dialog's hasCoupon. When a coupon exists, it also tells the adapter to re-price items for that
 * coupon's type. The coupon and auto-purchase options exclude each other: while the coupon is on,
 * the auto check image is hidden, its row is disabled and its label is greyed. Turning the coupon
 * off restores all three.
 */
package com.norrobex.feedialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.CouponInfo;

/** 礼券点击监听 */
class CouponClickListener implements View.OnClickListener {
	final FeeListDialog feeDialog;
	private final ImageView autoCheckView;
	private final CouponInfo coupon;
	private final FeeListAdapter adapter;
	private final TextView couponTitle;
	private final TextView couponMsg;
	private final ImageView autoCheckViewGroup;
	private final ViewGroup root;

	CouponClickListener(FeeListDialog feeDialog, ImageView autoCheckView, CouponInfo coupon, FeeListAdapter adapter, TextView couponTitle,
			TextView couponMsg, ImageView autoCheckViewGroup, ViewGroup root) {
		this.feeDialog = feeDialog;
		this.autoCheckView = autoCheckView;
		this.coupon = coupon;
		this.adapter = adapter;
		this.couponTitle = couponTitle;
		this.couponMsg = couponMsg;
		this.autoCheckViewGroup = autoCheckViewGroup;
		this.root = root;
	}

	@Override
	public void onClick(View v) {
		feeDialog.toggleCheck(autoCheckView);
		if (autoCheckView.isSelected()) { // 如果是选择状态
			feeDialog.hasCoupon = true;
		} else {
			feeDialog.hasCoupon = false;
		}
		// coupon is null when the response carried none; the adapter's pricing is then left
		// untouched and only the view state below changes.
		if (coupon != null) {
			adapter.setCouponState(feeDialog.hasCoupon, coupon.getType());
		}
		if (feeDialog.hasCoupon) { // 礼券开启||自动购买隐藏
			couponTitle.setTextColor(couponMsg.getResources().getColor(R.color._ff999999));
			autoCheckViewGroup.setVisibility(View.GONE);
			root.findViewById(R.id.fee_auto_lay).setEnabled(false);
		} else {
			couponTitle.setTextColor(couponMsg.getResources().getColor(R.color._FF119FF1));
			autoCheckViewGroup.setVisibility(View.VISIBLE);
			root.findViewById(R.id.fee_auto_lay).setEnabled(true);
		}

	}
}
