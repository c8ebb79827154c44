/*
 * Supplies bitmaps from three layers: a memory cache of weak references, files on external storage
 * named by SignUtil's signature of the cache name, and an HTTP download. getInstance creates one
 * AsyncStackImageManager, the concrete class that implements loadImageInternal and clear.
 * loadBitmap is the shared path: it checks memory, then disk, then the network, writes downloads
 * back to disk and posts the result to the callback through handler. Two loadImage overloads and
 * loadImageByUrl funnel into loadImageInternal, and loadAsset dereferences the stored context, so
 * setContext must run before it.
 */
package com.norrobex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.norrobex.AppConfig;
import com.norrobex.net.NetworkUtil;
import com.norrobex.net.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Download image and asynchronous decoding.
 * <p>
 * Memory caching mechanisms
 */
public abstract class ImageLoader {

	/**
	 * Shared options for every decode in this class. RGB_565 uses 2 bytes per pixel instead of the
	 * 4 of ARGB_8888.
	 */
	public static BitmapFactory.Options options = new BitmapFactory.Options();

	static {
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
	}

	private static volatile ImageLoader instance = null;
	/**
	 * Zero-length array used only as the monitor for getInstance.
	 */
	private static byte[] lock = new byte[0];

	protected Context context = null;

	/**
	 * Constructor of Image manager.
	 */
	protected ImageLoader() {
		baseUrl = AppConfig.serverUrl + "/book60/auto?" + "funid" + '=' + 26
				+ "&pver=" + "5";
	}

	/**
	 * Get singleton instance of Image Loader.
	 */
	public static ImageLoader getInstance() {
		// Double-checked locking: the volatile field lets the unlocked first check see a fully
		// built instance, and the second check inside the lock stops two threads from each
		// creating one.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AsyncStackImageManager();
				}
			}
		}

		return instance;
	}

	/**
	 * save bitmap to sd card
	 * 
	 * @param cachePath
	 * @param cacheName
	 * @param b
	 */
	public static void saveBitmap(String cachePath, String cacheName, Bitmap b) {
		// The file name is the signed cache name, matching loadFromDisk and isCached, so all three
		// find the same file.
		String fileName = SignUtil.getInstance().sign(cacheName);
		if (null == b) {
			return;
		}

		try {
			// Nothing is written unless external storage is mounted. cachePath is concatenated
			// with the name directly, so it needs a trailing separator.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File cacheBase = new File(cachePath);
				if (!cacheBase.exists()) {
					cacheBase.mkdirs();
				}

				File cacheFile = new File(cachePath + fileName);
				try {
					FileOutputStream out = new FileOutputStream(cacheFile);
					b.compress(Bitmap.CompressFormat.PNG, 50, out);
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (OutOfMemoryError e) {
			// An out-of-memory error during compression is absorbed, and the image simply stays
			// unsaved.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load image, implemented by sub class.
	 * 
	 * @param cachePath
	 * @param cacheName
	 * @param callback
	 * @return
	 */
	public abstract Bitmap loadImage(final String cachePath, String cacheName, ImageLoadCallback callback);

	/**
	 * @param cachePath
	 * @param cacheName
	 * @param callback
	 * @param disk
	 */
	public Bitmap loadImage(final String cachePath, String cacheName, ImageLoadCallback callback, boolean disk) {
		// requestFromRemote is always true here, and the cache name doubles as the url.
		return loadImageInternal(cachePath, cacheName, cacheName, callback, true, disk);
	}

	/**
	 * @param cachePath
	 * @param cacheName
	 * @param callback
	 * @param requestFromRemote
	 * @param disk
	 */
	public Bitmap loadImage(final String cachePath, String cacheName, ImageLoadCallback callback, boolean requestFromRemote, boolean disk) {
		return loadImageInternal(cachePath, cacheName, cacheName, callback, requestFromRemote, disk);
	}

	/**
	 * concrete load image implemented by sub class.
	 * @param cachePath
	 * @param url
	 * @param cacheName
	 * @param callback
	 * @param requestFromRemote
	 * @param disk
	 * @return
	 */
	protected abstract Bitmap loadImageInternal(final String cachePath, String url, String cacheName, ImageLoadCallback callback, boolean requestFromRemote, boolean disk);

	/**
	 * Set application context.
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		// Only the application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Created when the loader is constructed, so posted callbacks run on that thread's looper.
	 */
	protected Handler handler = new Handler();

	protected class ImageCallbackTask implements Runnable {

		private Bitmap bitmap = null;
		private ImageLoadCallback callback = null;
		private String url = null;

		ImageCallbackTask(Bitmap b, ImageLoadCallback callback, String url) {
			bitmap = b;
			this.callback = callback;
			this.url = url;
		}

		@Override
		public void run() {
			// loadBitmap passes the cache name here as the url.
			callback.imageLoaded(bitmap, url);
		}
	}

	/**
	 * get bitmap from cahced memory.
	 * 
	 * @param cacheName
	 * @return
	 */
	public Bitmap getCachedBitmap(String cacheName) {
		// Entries are weak references, so a hit can still return null once the bitmap has been
		// collected.
		WeakReference<Bitmap> weakBitmap = memoryCache.get(cacheName);
		if (null == weakBitmap) {
			return null;
		} else {
			return weakBitmap.get() == null ? null : weakBitmap.get();
		}
	}

	/**
	 * Memory, then disk, then network. Each later step runs only while nothing has been found and
	 * the callback is absent or not recycled. The network step also needs a non-null url, and a
	 * downloaded bitmap is saved to disk.
	 */
	public void loadBitmap(String cachePath, String url, String cacheName, ImageLoadCallback callback, boolean disk) {
		Bitmap bitmap = getCachedBitmap(cacheName);
		if (null == bitmap && (null == callback || !callback.isRecycle())) {
			bitmap = loadFromDisk(cachePath, cacheName);
			if (null == bitmap && null != url && (null == callback || !callback.isRecycle())) {
				bitmap = downloadBitmap(url, cacheName);
				if (bitmap != null) {
					saveBitmap(cachePath, cacheName, bitmap);
				}
			}
		}
		// With a live callback, the bitmap goes into memory only when disk is true. Delivery is
		// posted to handler even when the bitmap is null.
		if (null != callback && !callback.isRecycle()) {
			if (disk && null != bitmap) {
				memoryCache.put(cacheName, new WeakReference<Bitmap>(bitmap));
			}
			ImageCallbackTask t = new ImageCallbackTask(bitmap, callback, cacheName);
			handler.post(t);
		} else {
			// Without a live callback nothing will show the bitmap, so it is recycled unless it is
			// the very instance held in the memory cache.
			if (null != bitmap && bitmap != getCachedBitmap(cacheName)) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * LruCache counts entries by default, so this keeps at most 100 references and evicts the
	 * least recently used.
	 */
	public LruCache<String, WeakReference<Bitmap>> memoryCache = new LruCache<String, WeakReference<Bitmap>>(100);

	public abstract void clear();

	/**
	 * @param cachePath
	 * @param cacheName
	 * @return
	 */
	public boolean isCached(String cachePath, String cacheName) {
		boolean flag = false;
		// Checks only that the signed file exists on mounted external storage; it does not decode
		// it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String name = SignUtil.getInstance().sign(cacheName);
			File cacheFile = new File(cachePath + name);
			if (cacheFile.exists()) {
				flag = true;
			}
		}

		return flag;
	}

	private String baseUrl = "";

	public interface ImageLoadCallback extends BaseCallback {
		/**
		 * Callback when image load completion.
		 * 
		 * @param bitmap
		 * @param url
		 *            - tag of url is to determine image specific object which
		 *            is to set it.
		 */
		void imageLoaded(Bitmap bitmap, String url);
	}

	/**
	 * Load an image from asset file, keeping it in the memory cache.
	 * @param assetName
	 * @return
	 */
	public Bitmap loadAsset(String assetName) {
		// Asset bitmaps share the memory cache, keyed by the asset name itself.
		Bitmap bitmap = getCachedBitmap(assetName);
		if (null == bitmap) {
			try {
				// On an IOException null is returned and nothing is cached.
				InputStream is = context.getResources().getAssets().open(assetName);
				bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
				memoryCache.put(assetName, new WeakReference<Bitmap>(bitmap));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Try load bitmap from sd card.
	 * 
	 * @param cachePath
	 * @param cacheName
	 * @return
	 */
	public Bitmap loadFromDisk(String cachePath, String cacheName) {
		String fileName = SignUtil.getInstance().sign(cacheName);
		Bitmap bitmap = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File cacheBase = new File(cachePath);
				// A missing directory is created, and the call returns null without looking for
				// the file, since a new directory cannot hold it.
				if (!cacheBase.exists()) {
					cacheBase.mkdirs();
				} else {
					File cacheFile = new File(cachePath + fileName);
					if (cacheFile.exists()) {
						bitmap = BitmapFactory.decodeFile(cachePath + fileName, options);
					}
				}
			}
		} catch (OutOfMemoryError e) {
			// An out-of-memory error during decoding yields null instead of reaching the caller.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Load image of url
	 * 
	 * @param cachePath
	 * @param url
	 * @param callback
	 * @return
	 */
	public Bitmap loadImageByUrl(final String cachePath, String url, ImageLoadCallback callback) {
		return loadImageInternal(cachePath, url, url, callback, true, false);
	}

	protected Bitmap downloadBitmap(String url, String cacheName) {
		InputStream is = null;
		HttpURLConnection connection = null;
		// The network type comes from RequestManager's context rather than this loader's own.
		int type = NetworkUtil.getNetworkType(RequestManager.getInstance().getContext());
		// Needs a network; unless image mode is 1, only network type 2 is used
		if (type == -1 || (AppConfig.downloadMode != 1 && type != 2)) {
			return null;
		}
		try {
			Bitmap bitmap = null;
			connection = openConnection(url);
			if (connection != null) {
				is = connection.getInputStream();
				StartupUtil.getInstance().record("request", url);
				// When the url differs from the cache name, the body is framed: an int, a length
				// int, and, if that length is positive, a UTF string, an int byte count and that
				// many image bytes. Otherwise the whole body is decoded as one image stream.
				if (!url.equals(cacheName)) {
					DataInputStream dis = new DataInputStream(is);
					@SuppressWarnings("unused")
					int tag = dis.readInt();
					int len = dis.readInt();
					if (len > 0) {
						@SuppressWarnings("unused")
						String tag1 = dis.readUTF();
						// readBytes rejects a negative count and throws EOFException if the stream
						// ends early. Both reach the generic catch, and the method returns null.
						byte[] b = readBytes(dis, dis.readInt());
						bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
					}
				} else if (null != is) {
					bitmap = BitmapFactory.decodeStream(is, null, options);
				}
			}
			return bitmap;

		} catch (OutOfMemoryError e) {
			// Every failure path falls through to return null after the finally block closes the
			// stream and disconnects.
			System.gc();
		} catch (SocketTimeoutException e) {
			// Timeouts are also recorded with StartupUtil against the url.
			StartupUtil.getInstance().record("", url);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != connection) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Copies exactly size bytes in chunks of up to 8192: for 20000 bytes, full reads give 8192,
	 * 8192, then 3616. The buffer starts at min(size, 8192), so a large count is not allocated up
	 * front.
	 */
	private static byte[] readBytes(DataInputStream dis, int size) throws IOException {
		if (size < 0) {
			throw new IOException("Invalid image length: " + size);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] buf = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private HttpURLConnection openConnection(String url) throws IOException {
		URL imageUrl = new URL(url);
		HttpURLConnection uc = null;
		int type = NetworkUtil.getNetworkType(context);
		// With a negative network type no connection is opened and null is returned, which
		// downloadBitmap treats as no image.
		if (type >= 0) {
			uc = (HttpURLConnection) imageUrl.openConnection();
		}
		if (uc != null) {
			// Both timeouts are 20 seconds; a read timeout surfaces in downloadBitmap as a
			// SocketTimeoutException.
			uc.setConnectTimeout(20 * 1000);
			uc.setReadTimeout(20 * 1000);
		}

		return uc;
	}
}
