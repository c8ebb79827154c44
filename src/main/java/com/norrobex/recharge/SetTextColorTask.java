/*
 * Applies a parsed color string to the center title text of the top view; a string that parseColor
 * rejects throws, the exception is ignored, and the old color stays.
 */
package com.norrobex.recharge;

import android.graphics.Color;

class SetTextColorTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String colorText;
	
	SetTextColorTask(RechargeActivity.NorroBexContact contact, String colorText) {
		this.contact = contact;
		this.colorText = colorText;
	}
	
	@Override
	public void run() {
		try {
			contact.activity.topView.getCenterTitle().setTextColor(Color.parseColor(colorText));
		}catch (Exception ex){}
	}
}
