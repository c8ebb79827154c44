/*
 * Background job for AsyncBitmapLoader that finds a book's cover: the disk cache first, otherwise
 * the cover read from the book file, which is then saved to disk. If the callback is still live,
 * the task caches the bitmap weakly in the loader's memory cache and posts the result to the
 * loader's handler.
 */
package com.norrobex.util;

import android.graphics.Bitmap;

import com.jb.pagecache.BookFile;

import java.lang.ref.WeakReference;

class DownloadTask implements Runnable {
	final AsyncBitmapLoader loader;

	private final ImageLoader.ImageLoadCallback callback;
	private final String url;
	private final String key;
	private final int type;
	private final String cachePath;

	DownloadTask(AsyncBitmapLoader loader, String url, String key, int type, String cachePath, ImageLoader.ImageLoadCallback callback) {
		super();
		this.loader = loader;
		this.url = url;
		this.key = key;
		this.type = type;
		this.cachePath = cachePath;
		this.callback = callback;
	}

	@Override
	public void run() {
		// 去检查本地SD卡是否存在该图片
		Bitmap bitmap = loader.loadFromDisk(url, key);

		// 本地没有，再从书籍文件中读取封面
		if (bitmap == null) {
			// Opens the book file by its format type; when no book can be opened, no callback is
			// made at all.
			BookFile bookFile = BookFile.create(0, type, cachePath);
			if (bookFile == null) {
				return;
			}

			bitmap = bookFile.getCover();
			if (bitmap == null) {
				bookFile.close();
				bookFile.load();
				return;
			}

			if (bitmap != null) {
				AsyncBitmapLoader.saveBitmap(url, key, bitmap); // 保存到SD卡
			}
			// close() recycles the cover it returned, so a copy is cached and shown.
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			bookFile.close();
		}
		// 更新UI
		if (null != callback && !callback.isRecycle()) {
			if (bitmap != null) {
				// A weak reference, so the entry can be collected once no view holds the bitmap.
				loader.memoryCache.put(key, new WeakReference<Bitmap>(bitmap));
			}
			ImageLoader.ImageCallbackTask uiTask = loader. new ImageCallbackTask(bitmap, callback, key);
			loader.handler.post(uiTask);
		}
	}
}
