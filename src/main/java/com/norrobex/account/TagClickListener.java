package com.norrobex.account;

import android.view.View;

import com.norrobex.PageNavigator;
import com.norrobex.protocol.ProtocolActionHandler;

/**
 * Opens an account-page link: its target is kept in the tapped view's tag.
 */
class TagClickListener implements View.OnClickListener {
	final AccountFragment owner;

	TagClickListener(AccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof String && ((String) tag).length() > 0) {
			ProtocolActionHandler.handleUrl((PageNavigator) owner.activity, null, (String) tag, 0);
		}
	}
}
