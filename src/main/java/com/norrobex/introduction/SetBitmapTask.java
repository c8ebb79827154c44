/*
 * Shows the owner's coverBitmap in the given image view and makes the view visible; the field is
 * read when the task runs, not when it is created.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.ImageView;

class SetBitmapTask implements Runnable {
	final BookIntroView owner;
	private final ImageView imageView;

	SetBitmapTask(BookIntroView outerInstance, ImageView imageView) {
		owner = outerInstance;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		imageView.setImageBitmap(owner.coverBitmap);
		imageView.setVisibility(View.VISIBLE);
	}
}
