/*
 * Background job for AsyncBitmapLoader that resolves one image from memory, then disk, then the
 * network, saving downloads to disk. Each later stage is skipped once the callback reports
 * recycled, while a null callback still loads.
 */
package com.norrobex.util;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

class LocalLoadTask implements Runnable {
	final AsyncBitmapLoader loader;

	private final ImageLoader.ImageLoadCallback callback;
	private final String url;
	private final String filePath;
	private final String fileID;
	private final boolean savable;

	LocalLoadTask(AsyncBitmapLoader loader, String url, ImageLoader.ImageLoadCallback callback, String filePath, String fileID, boolean savable) {
		super();
		this.loader = loader;
		this.url = url;
		this.callback = callback;
		this.filePath = filePath;
		this.fileID = fileID;
		this.savable = savable;
	}

	@Override
	public void run() {
		// Checked again here because an earlier task on the same single thread may already have
		// cached it.
		Bitmap bitmap = loader.getCachedBitmap(url);

		if (bitmap == null && (null == callback || !callback.isRecycle())) {
			// 去检查本地SD卡是否存在该图片
			bitmap = loader.loadFromDisk(filePath, url);

			// 如果是网络图片，并且获取不到，再从网络获取图片
			if (bitmap == null && fileID != null && (null == callback || !callback.isRecycle())) {
				// The network is tried only when a fileID was given.
				bitmap = loader.downloadBitmap(fileID, url);
				if (bitmap != null) {
					AsyncBitmapLoader.saveBitmap(filePath, url, bitmap); // 保存到SD卡
				}
			}
		}

		// 更新UI
		if (null != callback && !callback.isRecycle()) {
			// Only savable results go into the memory cache; the result, null included, is still
			// posted to the handler.
			if (savable && bitmap != null) {
				loader.memoryCache.put(url, new WeakReference<Bitmap>(bitmap));
			}
			ImageLoader.ImageCallbackTask uiTask = loader. new ImageCallbackTask(bitmap, callback, url);
			loader.handler.post(uiTask);
		}
	}
}
