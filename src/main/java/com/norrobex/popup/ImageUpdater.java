/*
 * Runnable that ImagePopup.imageLoaded posts to the UI thread; it stores the downloaded bitmap in
 * the popup and runs loadImage again.
 */
package com.norrobex.popup;

import android.graphics.Bitmap;

class ImageUpdater implements Runnable
{
	final ImagePopup imagePopup;
	private final Bitmap image;
	
	ImageUpdater(ImagePopup imagePopup, Bitmap image)
	{
		this.imagePopup = imagePopup;
		this.image = image;
	}

	@Override
	public void run()
	{
		imagePopup.bitmap = image;
		imagePopup.originalBitmap = image;
		imagePopup.loadImage();
	}

}
