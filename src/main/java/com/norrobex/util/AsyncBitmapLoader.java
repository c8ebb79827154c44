/*
 * Loads images off the UI thread on a single worker, checking the memory cache first and queueing
 * a task on a miss. loadImage reads book files through DownloadTask, and loadImageInternal uses
 * LocalLoadTask for disk and network. Both return the cached bitmap or null at once, and the real
 * result arrives later through the callback.
 */
package com.norrobex.util;

import android.graphics.Bitmap;

import com.jb.pagecache.BookFile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBitmapLoader extends ImageLoader {
	/**
	 * One thread, so queued tasks run one at a time in submission order.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);// 只能同时载入一张

	@Override
	public Bitmap loadImage(String url, String localPath, ImageLoadCallback callback) {
		Bitmap bitmap = null;

		int type = BookFile.getFormatByExtension(localPath);
		switch (type) {
		default:
			// 检查内存
			bitmap = getCachedBitmap(localPath);
			if (bitmap == null) {
				DownloadTask downloadTask = new DownloadTask(this, url, localPath, type, localPath, callback);
				executor.execute(downloadTask);
			}
			break;
		// Format 2 starts no load and returns null.
		case 2:
			break;
		}
		return bitmap;
	}

	/**
	 * 异步载入图片（先在子线程中读取本地图片，如果没有图片，从网络获取后再加载显示）
	 * 
	 * @param imageURL
	 *            ： 图片的网址
	 * @param callback
	 *            ： 回调接口
	 */
	@Override
	protected Bitmap loadImageInternal(final String id, String imageURL, String cacheKey, ImageLoadCallback callback, boolean savable, boolean originalSize) {
		Bitmap bitmap = getCachedBitmap(cacheKey);

		if (bitmap == null) {
			LocalLoadTask localTask = new LocalLoadTask(this, cacheKey, callback, id, imageURL, savable);
			executor.execute(localTask);
		}
		return bitmap;
	}

	@Override
	public void clear() {
	}
}
