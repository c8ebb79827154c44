/*
 * Sets the top view background from a color string; Color.parseColor accepts forms such as
 * #RRGGBB, and any parse failure is swallowed, which leaves the color unchanged.
 */
package com.norrobex.recharge;

import android.graphics.Color;

class SetBackgroundColorTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String color;
	
	SetBackgroundColorTask(RechargeActivity.NorroBexContact contact, String color) {
		this.contact = contact;
		this.color = color;
	}
	
	@Override
	public void run() {
		try {
			contact.activity.topView.setBackgroundColor(Color.parseColor(color));
		}catch (Exception ex){}
	}
	
}
