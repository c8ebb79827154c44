/*
 * Shows the owning request's empty state when a response is not a RecBlock.
 */
package com.norrobex.special;

class ErrorRunnable implements Runnable {
	final SpecialBookRequest owner;

	ErrorRunnable(SpecialBookRequest owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.showEmpty();
	}
}
