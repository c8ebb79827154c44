/*
 * Holds one billing point: price, flags, order id and a raw value string. parseValue derives
 * discount and oldMoney from that string. The JSON constructor reads the plain fields first and
 * then calls parseValue. Setters let callers overwrite money, discount, the display string and
 * visibility, and clone returns a field-by-field copy made by Object.clone.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * @描述: 描述: 计费点信息
 */
public class FeeInfo implements Cloneable {
	private String msg;//计费点描述
	private float money;//计费点价格
	private int able;//是否可以计费
	private int selected;//是否被选中
	private String value;//计费点价格字符串
	private String orderid;//订单号
	private float oldMoney;
	private float discount;
	private String priceStr;//计费点描述内容,已拼装后的
	private int buyCount;
	/**
	 * Starts as true and neither constructor changes it, so only setVisible can hide the entry.
	 */
	private boolean visible = true;// 是否在计费点列表中显示

	public FeeInfo() {}

	public FeeInfo(JSONObject obj) {
		if (obj != null) {
			try {
				msg = JsonHelper.optString("msg", obj);
				money = JsonHelper.optFloat("money", obj);
				able = JsonHelper.optInt("isable", obj);
				selected = JsonHelper.optInt("isselected", obj);
				value = JsonHelper.optString("value", obj);
				orderid = JsonHelper.optString("orderid", obj);
				buyCount = JsonHelper.optInt("buycount", obj);
				// Must run after value is assigned, because discount and oldMoney are taken only
				// from that string.
				parseValue(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns parts[index], or "" when the lookup throws for any reason, such as an index out of
	 * range or a null array.
	 */
	public static String getPartOrEmpty(String[] parts, int index) {
		String rs = "";
		try {
			rs = parts[index];
		} catch (Exception e) {}
		return rs;
	}

	public String getOrderid() {
		return orderid;
	}
	
	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	/**
	 * Example: "a_b_c_d_8.5_10" splits into 6 parts, giving discount = 8.5 and oldMoney = 10. With
	 * only 5 parts, discount is set and oldMoney keeps its previous value. With 4 or fewer parts,
	 * both keep their previous values.
	 */
	public void parseValue(String value) {
		// 以"_"分隔：第5段为优惠价，第6段为原价
		if (!"".equals(value) && value != null) {
			String[] vs = value.split("_");
			if (vs.length > 5) {
				oldMoney = Float.parseFloat(getPartOrEmpty(vs, 5));
			}
			if (vs.length > 4) {
				discount = Float.parseFloat(getPartOrEmpty(vs, 4));
			}
		}
	}

	public float getOldMoney() {
		return oldMoney;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		FeeInfo copyfeeInfo = null;
			// Every field is a primitive or a String, so the shallow copy from Object.clone shares
			// no mutable state with the original.
			copyfeeInfo = (FeeInfo) super.clone();
		return copyfeeInfo;
	}

	public float getDiscount() {
		return discount;
	}

	public String getMsg() {
		return msg;
	}

	public float getMoney() {
		return money;
	}

	public int getAble() {
		return able;
	}

	public String getPriceStr() {
		return priceStr;
	}

	public String getValue() {
		return value;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public String toString() {
		return "FeeInfo [msg=" + msg + ", money=" + money + ", isAble=" + able + ", isSelected="
				+ selected + ", value=" + value + ", ollMoney=" + oldMoney + ", discount="
				+ discount + ", orderid=" + orderid + ", priceStr=" + priceStr + ", buycount="
				+ buyCount + "]";
	}
}
