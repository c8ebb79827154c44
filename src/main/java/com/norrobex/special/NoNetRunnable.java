/*
 * Shows the owning request's network-error view after a failed request.
 */
package com.norrobex.special;

class NoNetRunnable implements Runnable {
	final SpecialBookRequest owner;

	NoNetRunnable(SpecialBookRequest owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showNetError();
	}
}
