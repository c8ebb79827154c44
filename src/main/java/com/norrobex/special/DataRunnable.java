package com.norrobex.special;

import com.norrobex.protocol.response2.RecBlock;

class DataRunnable implements Runnable {
	final SpecialBookRequest owner;
	private final RecBlock data;

	DataRunnable(SpecialBookRequest owner, RecBlock data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public void run() {
		// Style 10 (the banner) opens a new page, so it clears the container before it is added.
		// Every block is added and then the content is shown.
		if(10==data.getStyle()){
			this.owner.containerLayout.reset();
		}
		this.owner.containerLayout.addItem(data);
		this.owner.showContent();
		
	}
}
