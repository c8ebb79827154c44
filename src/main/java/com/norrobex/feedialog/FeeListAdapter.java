/*
 * Backs the fee grid. It keeps working copies of the response's fee items, re-prices them for the
 * current coupon, renders each cell, and on a tap builds the payment URL passed to the dialog
 * callback. Each FeeInfo carries oldMoney as the base price, money as the current price and
 * discount as a 0–1 factor. setCouponState is the entry point for coupon changes: it stores the
 * enabled flag and type, re-prices through applyCouponToItems, then refreshCouponState greys out
 * PAR items the balance cannot cover. autoEnabled acts as the coupon-applied switch for pricing,
 * URL rewriting and couponsId.
 */
package com.norrobex.feedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.FeeInfo;
import com.norrobex.protocol.response2.CouponInfo;
import com.norrobex.protocol.response2.FeeListResponse;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.UrlParams;
import com.norrobex.view.dialog.DialogActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 计费列表dialog适配器
 * 
 */
public class FeeListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Value sent as the auto URL parameter. It is set from the dialog's auto-purchase check and
	 * forced to 0 on a tap while the coupon is applied.
	 */
	private byte autoFlag = 1;
	/**
	 * Set only through setCouponState and null until then, so setItemLabel uses the plain currency
	 * suffix before the first call.
	 */
	private String couponType;
	private Context context;
	private Resources resources;
	/**
	 * Whether the coupon is applied. It starts false when the response has no coupon and is later
	 * overwritten by setCouponState.
	 */
	private boolean autoEnabled = true;
	/**
	 * Clones that are priced and shown, so re-pricing never writes into the response's own items.
	 */
	private List<FeeInfo> items = new ArrayList<FeeInfo>();
	/**
	 * The response's list, used as reference prices when a discount is removed.
	 */
	private ArrayList<FeeInfo> originalItems = new ArrayList<FeeInfo>();
	private FeeListResponse data;
	private String feeData;
	private Dialog dialog;
	private DialogActionListener callback;
	private CouponInfo coupon;

	public FeeListAdapter(Context context, Dialog dialog, DialogActionListener callback) {
		this.context = context;
		this.dialog = dialog;
		this.callback = callback;
		this.resources = context.getResources();
		this.data = (FeeListResponse) callback.getData(FeeListDialog.TAG);
		if (data != null) {
			feeData = data.getHref();
			originalItems = (ArrayList<FeeInfo>) data.getItems();
			
			// An item whose clone throws is skipped, so items can end up shorter than
			// originalItems.
			for (FeeInfo fi : originalItems) {
				try {
					items.add((FeeInfo) fi.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			coupon = data.getCouponInfo();
			if (coupon == null) { // 如果没有礼券不可以自动购买
				autoEnabled = false;
			}
		}
	}

	/**
	 * Casting to int drops the fraction toward zero: 12.9 gives "12" and -0.5 gives "0".
	 */
	private String formatPrice(float price) {
		float z = price % 1;
		if (z > 0) {
			return String.valueOf((int) price);
		} else {
			return String.valueOf((int) price);
		}
	}

	/** 構造價格劃線顯示 */
	public SpannableString buildStrikePrice(FeeInfo fee) {
		// Colours and strikes the text before the first "/", which is the old price written by
		// setItemLabel; for example "30/24..." strikes "30". priceStr must contain "/", otherwise
		// indexOf returns -1 and the span end is invalid.
		SpannableString strikePrice = new SpannableString(fee.getPriceStr());
		strikePrice.setSpan(new ForegroundColorSpan(resources.getColor(R.color._FFFF5953)), 0,
				fee.getPriceStr().indexOf("/"), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
		strikePrice.setSpan(new StrikethroughSpan(), 0, fee.getPriceStr().indexOf("/"), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
		return strikePrice;
	}

	/** 重新構造支付URL中的礼券參數項 */
	public String updateCouponParams(FeeInfo item, String url) {
		// url is a comma-separated list of underscore-separated groups. The second field of the
		// first group becomes the item's money as an int; for DISCOUNT coupons, the second field
		// of the last group becomes the discount factor. For example, "a_30_x,b_1.0" with money 24
		// and discount 0.5 gives "a_24_x,b_0.5". Each rewritten group needs at least two fields.
		if (item != null && !TextUtils.isEmpty(url) && autoEnabled) {
			StringBuffer buf = new StringBuffer();
			if (autoEnabled) { // 自动购买封装
				String[] params = url.split(","); // 得到分割参数
				String[] pa = params[0].split("_"); // 分割第一组礼券参数
				pa[1] = String.valueOf((int) item.getMoney()); // 重新赋值|覆盖||改变参数
				buf.delete(0, buf.length());
				for (int i = 0; i < pa.length; i++) { // 重新组合第一组礼券参数
					buf.append(pa[i]);
					if (i < pa.length - 1) {
						buf.append("_");
					}
				}
				params[0] = buf.toString(); // 重新组合后覆盖
				if (couponType.equals("DISCOUNT")) {
					String[] discount = params[params.length - 1].split("_");
					discount[1] = String.valueOf(item.getDiscount());
					buf.delete(0, buf.length());
					for (int i = 0; i < discount.length; i++) {
						buf.append(discount[i]);
						if (i < discount.length - 1) {
							buf.append("_");
						}
					}
					params[params.length - 1] = buf.toString(); // 重新组合后覆盖
				}
				// 折扣券上最后一个参数是代表折扣的

				buf.delete(0, buf.length());
				for (int i = 0; i < params.length; i++) { // 重新组合全部计费参数
					buf.append(params[i]);
					if (i < params.length - 1) {
						buf.append(",");
					}
				}
			}
			url = buf.toString();
		}
		return url;
	}

	/** 将礼券应用至计费项 */
	public void applyCouponToItems() {
		// PAR coupons only relabel items and DISCOUNT coupons change money and discount. Any other
		// type changes nothing but still refreshes the grid.
		if (coupon != null) {
			String type = coupon.getType();
			if (type.equals("PAR")) { // 代金券||充值券
				for (FeeInfo item : items) {
					setItemLabel(item);
				}
			} else if (type.equals("DISCOUNT")) { // 折扣券
				applyDiscount(coupon.getDiscount(), items);
			}
			notifyDataSetChanged();
		}
	}

	public void setAutoFlag(byte autoFlag) {
		this.autoFlag = autoFlag;
	}

	/** 将折扣券应用至项目 */
	public void applyDiscount(int discount, List<FeeInfo> items) {
		if (100 != discount) {
			if (autoEnabled) {
				for (FeeInfo item : items) {
					item.setMoney(item.getOldMoney() * (discount / 100f));
					item.setDiscount(discount / 100f);
				}
			} else if (items.size() >= originalItems.size()) {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setMoney(originalItems.get(i).getMoney());
					items.get(i).setDiscount(originalItems.get(i).getDiscount());
				}
			}
		}
	}

	/** 设置礼券务状态 */
	public void setCouponState(boolean enabled, String type) {
		autoEnabled = enabled;
		couponType = type;
		applyCouponToItems();
		refreshCouponState();
	}

	/** 刷新礼券勾选状态 */
	public void refreshCouponState() {
		if (coupon != null) {
			if (coupon.getType().equals("PAR")) {
				for (FeeInfo item : items) {
					if (!autoEnabled) { // 非自动购买情况下||全部启用费用项并刷新勾选
						item.setVisible(true);
					} else {
						// The balance is compared with the price truncated to int: a balance of 24
						// keeps a 24.9 item but hides a 25 item.
						if (coupon.getBalance() < (int) item.getMoney()) { // 礼券余额不足时禁用该项
							item.setVisible(false);
						} else {
							item.setVisible(true);
						}
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/** 设置消费标签 */
	public void setItemLabel(FeeInfo item) {
		// Produces "old/new" plus a suffix; for example, 30 and 24 give "30/24" and then the
		// coupon-par text when a PAR coupon is applied, otherwise the currency text.
		if (autoEnabled && couponType != null && couponType.equals("PAR")) {
			item.setPriceStr(formatPrice(item.getOldMoney()) + "/" + formatPrice(item.getMoney())
					+ resources.getString(R.string.coupons_par_text));
		} else {
			item.setPriceStr(formatPrice(item.getOldMoney()) + "/" + formatPrice(item.getMoney()) + resources.getString(R.string.guli));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Cells are reused through the ViewHolder stored in the view's tag, so child lookups
		// happen only on inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mb_fee_list_item, null);
			holder.background = (LinearLayout) convertView.findViewById(R.id.fee_item_bg_lay);
			holder.message = (TextView) convertView.findViewById(R.id.fee_item_msg_tv);
			holder.price = (TextView) convertView.findViewById(R.id.fee_item_price_tv);
			holder.coupons = (TextView) convertView.findViewById(R.id.fee_item_coupons_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FeeInfo item = items.get(index);
		if (1.0f == item.getDiscount() || 1.0f == item.getDiscount()) {
			holder.coupons.setVisibility(View.INVISIBLE);
		} else {
			holder.coupons.setVisibility(View.VISIBLE);
		}

		// Items the balance cannot cover get a flat grey background, and onItemClick ignores them.
		if (!item.isVisible()) {
			holder.background.setBackgroundColor(resources.getColor(R.color._ffcccccc));
		} else {
			holder.background.setBackgroundColor(resources.getColor(R.color.white));
			holder.background.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_fee_dialog_item_selector));
		}

		holder.message.setText(item.getMsg());
		// priceStr is rebuilt on every bind so that buildStrikePrice sees the current money.
		setItemLabel(item);
		// This is an exact float comparison, so any re-priced item shows the struck form.
		if (item.getOldMoney() == item.getMoney()) {
			holder.price.setText(formatPrice(item.getMoney()) + resources.getString(R.string.guli));
		} else {
			holder.price.setText(buildStrikePrice(item));
		}

		// The factor is shown times ten; for example, 0.5 shows "5.0" before the suffix.
		holder.coupons.setText(String.valueOf(item.getDiscount() * 10) + resources.getString(R.string.feelistadapter_2));

		return convertView;
	}

	/** 购买事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Auto-purchase is switched off in the request, and kept off, whenever the coupon is
		// applied.
		if (autoEnabled) { // 如果是自动购买
			autoFlag = 0;
		}
		FeeInfo item = items.get(position);
		if (0 == item.getAble() || !item.isVisible()) { // 如果计费项不可购买
			return;
		}
		String curitemparam = item.getValue();
		/** 按所选计费项重写礼券参数 */
		curitemparam = updateCouponParams(item, curitemparam);

		// feeData is the response href and must be non-null. Its first parameter name is the slot
		// that receives the item's rewritten value.
		String payfeeurl = new String(feeData);
		List<String> paramName = UrlParams.getParamNames(payfeeurl);
		if (paramName == null || paramName.size() == 0) {
			return;
		}
		String key = paramName.get(0);
		if (key == null || key.length() == 0) {
			return;
		}
		// The first parameter is removed and then set again after the fixed parameters, carrying
		// curitemparam.
		payfeeurl = UrlParams.removeParam(payfeeurl, key);
		payfeeurl = UrlParams.setParam(payfeeurl, "funid", Integer.valueOf(4010));
		payfeeurl = UrlParams.setParam(payfeeurl, "auto", Byte.valueOf(autoFlag));
		payfeeurl = UrlParams.setParam(payfeeurl, key, curitemparam);
		payfeeurl = UrlParams.setParam(payfeeurl, "pver", "5");
		payfeeurl = UrlParams.setParam(payfeeurl, "iprt", Integer.valueOf(0));
		payfeeurl = UrlParams.setParam(payfeeurl, "isuser", Integer.valueOf(1));
		payfeeurl = UrlParams.setParam(payfeeurl, "orderid", item.getOrderid());
		payfeeurl = UrlParams.setParam(payfeeurl, "buycount", Integer.valueOf(item.getBuyCount()));
		payfeeurl = UrlParams.setParam(payfeeurl, "money", formatPrice(item.getMoney()));

		// couponsId is sent only while the coupon is applied.
		if (autoEnabled && coupon != null) {
			payfeeurl = UrlParams.setParam(payfeeurl, "couponsId", Integer.valueOf(coupon.getCouponsId()));
		}
		// 统计计费点的点击数量
		switch (item.getBuyCount()) {
		case 1:
			StatReporter.countEvent("buy_count_one");
			break;
		case 10:
			StatReporter.countEvent("buy_count_ten");
			break;
		case 50:
			StatReporter.countEvent("buy_count_fifty");
			break;
		}

		// The finished URL goes to the dialog's listener, which performs the purchase step.
		callback.onClick(dialog, 0, 0, payfeeurl);
	}

	/**
	 * Cached child views of one grid cell.
	 */
	class ViewHolder {
		LinearLayout background;
		TextView message;
		TextView price;
		TextView coupons;
	}
}
