/*
 * Shows a bottom-anchored dialog listing fee options for a purchase. onInit inflates it through
 * createContentView only when a listener exists, and the FeeListResponse is fetched from that
 * listener under TAG. createContentView wires a FeeListAdapter to the grid and attaches this
 * package's click listeners to rows and buttons. autoFlag and hasCoupon are package fields shared
 * with AutoCheckClickListener and CouponClickListener, which update them through toggleCheck and
 * forward them to the adapter.
 */
package com.norrobex.feedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.account2.AccountInfo;
import com.norrobex.account2.AccountManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.FeeInfo;
import com.norrobex.protocol.response2.CouponInfo;
import com.norrobex.protocol.response2.FeeListResponse;
import com.norrobex.view.dialog.BaseDialog;
import com.norrobex.view.dialog.DialogActionListener;

import jb.activity.mbook.ViewFactory.NoScrollGridView;

public final class FeeListDialog extends BaseDialog {
	/**
	 * Key under which the listener supplies the FeeListResponse; the adapter reads with the same
	 * key.
	 */
	public static final String TAG = FeeListDialog.class.getSimpleName();
	/**
	 * 1 while auto-purchase is checked, 0 otherwise; createContentView starts it at 1.
	 */
	byte autoFlag;
	/**
	 * True while a coupon is applied; it starts true exactly when the response has a coupon.
	 */
	boolean hasCoupon;

	public FeeListDialog(Context context, int theme, DialogActionListener listener) {
		super(context, theme, listener);
	}

	/**
	 * Truncates toward zero through the int cast: 12.9 gives "12".
	 */
	private String formatPrice(float price) {
		float z = price % 1;
		if (z > 0) {
			return String.valueOf((int) price);
		} else {
			return String.valueOf((int) price);
		}
	}

	/**
	 * data must be non-null, because getCouponInfo is called on it straight away.
	 */
	public View createContentView(Context context, Dialog dialog, DialogActionListener callback) {
		final FeeListResponse data = (FeeListResponse) callback.getData(TAG);
		final CouponInfo coupon = data.getCouponInfo();
		Resources resources = context.getResources();
		LayoutInflater lf = LayoutInflater.from(context);
		ViewGroup root = (ViewGroup) lf.inflate(R.layout.mb_fee_list_dialog2, null);
		NoScrollGridView gridView = (NoScrollGridView) root.findViewById(R.id.feeGridView);
		TextView preferentialInfo = (TextView) root.findViewById(R.id.preferential_info);
		Button button = (Button) root.findViewById(R.id.free_get_butoon);
		TextView tip = (TextView) root.findViewById(R.id.feellist_balance);
		TextView userName = (TextView) root.findViewById(R.id.feellist_userName);
		TextView title = (TextView) root.findViewById(R.id.charTitle);
		
		TextView autoMsg = (TextView) root.findViewById(R.id.autoMsg);
		final TextView couponsMsg = (TextView) root.findViewById(R.id.couponsMsg);
		final ImageView couponsChecked = (ImageView) root.findViewById(R.id.couponsChecked);
		
		if (coupon != null) { // 如果有礼券
			// PAR shows the balance with the currency text. DISCOUNT shows the percentage divided
			// by ten in integer arithmetic, so 85 shows 8. Other types keep the layout's text.
			if (coupon.getType().equals("PAR")) {
				couponsMsg.setText(resources.getString(R.string.coupons_msg) + coupon.getBalance() + resources.getString(R.string.guli));
			} else if (coupon.getType().equals("DISCOUNT") ) { // 折扣券
				couponsMsg.setText(resources.getString(R.string.coupons_msg) + coupon.getDiscount()/10 + resources.getString(R.string.zhe));
			}
		}else{// 如果没礼券
			couponsMsg.setVisibility(View.GONE);
			couponsChecked.setVisibility(View.GONE);
		}
		
		// The adapter reads the same response through callback and also serves as the grid's
		// item-click listener.
		FeeListAdapter adapter = new FeeListAdapter(context, dialog, callback);
		gridView.setAdapter(adapter);
		gridView.setCacheColorHint(0);
		gridView.setOnItemClickListener(adapter);
		// ===================== 自动购买设置与监听事件 ====================
		final ImageView autoChecked = (ImageView) root.findViewById(R.id.autoChecked);
		// Auto-purchase always starts checked, so the branch below is always taken.
		autoFlag = 1;
		if (1 == autoFlag) {
			autoChecked.setSelected(true);
			autoChecked.setImageDrawable(autoChecked.getResources().getDrawable(R.drawable.mb_ischeck2));
		}
		root.findViewById(R.id.fee_auto_lay).setOnClickListener(new AutoCheckClickListener(this, autoChecked, adapter));

		// ====================== 优惠规则信息 ======================
		if (coupon == null) {
			hasCoupon = false;
		} else {
			hasCoupon = true;
		}
		// With a coupon, the dialog opens in coupon mode: the coupon check is on and the auto
		// option is hidden, greyed and disabled. This is the same state CouponClickListener sets
		// when the coupon is switched on, followed by re-pricing through setCouponState.
		if (hasCoupon) { // 如果是有礼券
			couponsChecked.setSelected(true);
			couponsChecked.setImageDrawable(autoChecked.getResources().getDrawable(R.drawable.mb_ischeck2));
			autoMsg.setTextColor(couponsMsg.getResources().getColor(R.color._ff999999));
			autoChecked.setVisibility(View.GONE); // 隐藏自动购买
			root.findViewById(R.id.fee_auto_lay).setEnabled(false);
			if (coupon != null) { // 设置可以用的礼券
				adapter.setCouponState(hasCoupon, coupon.getType());
			}
		}
		// The listener is attached even without a coupon; it then gets a null coupon and leaves
		// the adapter's prices alone.
		root.findViewById(R.id.fee_coupons_lay).setOnClickListener(new CouponClickListener(this, couponsChecked, coupon, adapter, autoMsg, couponsMsg, autoChecked, root));

		// ======================全本购买==========================
		TextView fullBook = (TextView) root.findViewById(R.id.full_book_btn);
		// A single item is offered as a full-book button instead of the grid; its tap reaches the
		// adapter as position 0.
		if (data.getItems().size() == 1) { // 如果有全本购买
			fullBook.setVisibility(View.VISIBLE);
			fullBook.setText(data.getItems().get(0).getMsg() + " " + formatPrice(data.getItems().get(0).getMoney())
					+ context.getResources().getString(R.string.guli));
			gridView.setVisibility(View.GONE); // 如果存在【全本购买】计费规则，则隐藏其他计费规则
			fullBook.setOnClickListener(new FullBookClickListener(this, adapter, gridView));
		}

		// ===================== 余额和邮箱设置 ======================
		if (AppConfig.getProductType().equals("go")) {
			AccountInfo ai = AccountManager.getInstance(context).getAccountInfo();
			String gold = "" + ai.gold;
			if (gold != null && !"".equals(gold)) {
				tip.setText(resources.getString(R.string.feelistdialog_1) + gold + resources.getString(R.string.guli));
				tip.setVisibility(View.VISIBLE);
			} else {
				tip.setVisibility(View.GONE);
			}
			String strprofileEmail = "" + AppConfig.goProfileEmail;
			if (strprofileEmail != null && !"".equals(strprofileEmail)) { // 有完善的Email
				userName.setText(resources.getString(R.string.feelistdialog_2) + ai.nickname);
			} else {// 没有完善Email的用户
				userName.setText(R.string.feelistdialog_3);
			}
		} else {
			String u4t = data.getBalance();
			if (u4t != null && !"".equals(u4t)) {
				tip.setText(resources.getString(R.string.feelistdialog_1) + u4t + resources.getString(R.string.guli));
				tip.setVisibility(View.VISIBLE);
			} else {
				tip.setVisibility(View.GONE);
			}

			String profileUserId; // 无账号的用户
			String profileEmail; // 完善了Email的用户
			// The name label prefers the real e-mail, then the profile e-mail, then the user id,
			// then a fallback string. Values are trimmed, so whitespace-only counts as empty.
			String strprofileUserId = "" + AppConfig.getUserId().trim();
			String strprofileEmail = "" + AppConfig.profileEmail.trim();
			String strrealEmail = "" + AppConfig.realEmail.trim();
			if (strrealEmail != null && !"".equals(strrealEmail)) {
				profileEmail = strrealEmail;
				userName.setText(resources.getString(R.string.feelistdialog_2) + profileEmail);
			} else if (strprofileEmail != null && !"".equals(strprofileEmail)) { // 有完善的Email
				profileEmail = strprofileEmail;
				userName.setText(resources.getString(R.string.feelistdialog_2) + profileEmail);
			} else if (strprofileUserId != null && !"".equals(strprofileUserId)) {
				profileUserId = strprofileUserId;
				userName.setText(resources.getString(R.string.feelistdialog_2) + profileUserId);
			} else {// 没有完善Email的用户
				profileUserId = resources.getString(R.string.feelistdialog_4);
				userName.setText(profileUserId);
			}
		}

		String preInfo = data.getDesc();
		// desc is HTML rendered through Html.fromHtml; null or empty hides the view.
		if (TextUtils.isEmpty(preInfo)) {
			preferentialInfo.setVisibility(View.GONE);
		} else {
			preferentialInfo.setText(Html.fromHtml(preInfo));
			preferentialInfo.setVisibility(View.VISIBLE);
		}
		// When needRecharge is set, a warning shows and the button opens the recharge screen.
		// Otherwise the get-money button needs a pay URL, a rechargeMoneyFlag other than 1,
		// canGetMoney true, and a product type other than go; it is hidden in every other case.
		if (AppConfig.needRecharge) {
			root.findViewById(R.id.fee_warning).setVisibility(View.VISIBLE);
			button.setText(R.string.feelistdialog_5);
			button.setOnClickListener(new RechargeClickListener(this, context));
		} else {
			final String payCode = data.getUrl();
			if (payCode != null && !"".equals(payCode) && AppConfig.settings.getRechargeMoneyFlag() != 1) {// 手机支付
				button.setOnClickListener(new GetMoneyClickListener(this, button, callback, dialog, payCode));
			} else {
				button.setVisibility(View.INVISIBLE);
			}
			if (!AppConfig.canGetMoney()) {
				button.setVisibility(View.INVISIBLE);
			}
			if ("go".equals(AppConfig.getProductType())) {
				// 屏蔽获取游币按钮
				button.setVisibility(View.INVISIBLE);
			}
		}
		
		// The title comes from the response's pname.
		title.setText(data.getPname());
		
		return root;
	}

	@Override
	protected void onInit(Context context) {
		// Without a listener, no content is inflated. With one, the view is built and the window
		// is set to full width, wrap-content height and bottom gravity.
		if (dialogListener != null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(createContentView(context, this, dialogListener));
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	/** 切换勾选状态显示 */
	public void toggleCheck(View view) {
		// null views and views other than ImageView are ignored. The selected state and the
		// drawable change together, so callers can read isSelected right after the call.
		if (null != view && view instanceof ImageView) {
			if (view.isSelected()) {
				view.setSelected(false);
				((ImageView) view).setImageDrawable(view.getResources().getDrawable(R.drawable.mb_uncheck2));
			} else {
				view.setSelected(true);
				((ImageView) view).setImageDrawable(view.getResources().getDrawable(R.drawable.mb_ischeck2));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With volumeSwitch set, volume key presses are consumed instead of reaching the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && AppConfig.volumeSwitch) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume key releases are consumed under the same switch, and the search key release is
		// always consumed.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			if (AppConfig.volumeSwitch) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
