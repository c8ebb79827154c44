/*
 * Sets BookReadActivity's current screen to 1; openInReader posts it after releasing the reader.
 */
package com.jb.reader;

import com.norrobex.readpage.BookReadActivity;

class SetScreenTask implements Runnable {
	final ReadPageLoader owner;
	private final BookReadActivity readActivity;

	SetScreenTask(ReadPageLoader owner, BookReadActivity bookReadActivity) {
		this.owner = owner;
		this.readActivity = bookReadActivity;
	}

	public void run() {
		readActivity.setCurScreen(1);
	}
}
