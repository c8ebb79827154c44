/*
 * Plays an animated image in the dialog. Each run shows the current frame, advances the index and
 * reposts itself on the dialog's handler after that frame's delay.
 */
package com.norrobex.fullscreenad;

/**
 * 循环播放动图的各帧
 */
class ImageRotateTask implements Runnable {

	final FullscreenAdDialog dialog;

	ImageRotateTask(FullscreenAdDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		if (dialog.decodedImage != null) {
			long delay = 1000;
			try {
				dialog.currentBitmap = dialog.decodedImage
						.getFrame(dialog.imageIndex);
				delay = dialog.decodedImage.getDelay(dialog.imageIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The index wraps by frame count, so four frames play 0, 1, 2, 3, 0. The loop stops
			// once decodedImage is null or no bitmap is set.
			dialog.imageIndex = ++dialog.imageIndex
					% dialog.decodedImage.getFrameCount();
			if (dialog.currentBitmap != null) {
				dialog.adImage.setImageBitmap(dialog.currentBitmap);
				dialog.handler.postDelayed(this, delay);
			}
		}
	}
}
