/*
 * Runs one fetch for ImageFetcher on its executor thread. It checks the cache file named by the
 * signed url, downloads on a miss, and posts the image to the main handler.
 */
package com.norrobex.util;

class LoadTask implements Runnable {
	private final String url;
	private final String dir;
	private final ImageFetcher.LoadCallback callback;
	final ImageFetcher owner;

	LoadTask(ImageFetcher owner, String url, String dirPath, ImageFetcher.LoadCallback callback) {
		this.owner = owner;
		this.url = url;
		dir = dirPath;
		this.callback = callback;
	}

	@Override
	public void run() {
		String sign = SignUtil.getInstance().sign(url);
		DecodedImage decodedImage = owner.loadFromFile(dir + sign);
		if (decodedImage == null && url != null) {
			decodedImage = owner.download(url, dir, sign);
		}
		// Nothing is posted when no image was obtained or when the callback reports itself
		// recycled.
		if (decodedImage != null) {
			if (callback.isRecycle() != true) {
				ImageFetcher.ResultDelivery resultDelivery = owner.new ResultDelivery(decodedImage, callback, url);
				owner.mainHandler.post(resultDelivery);
			}
		}
	}
}
