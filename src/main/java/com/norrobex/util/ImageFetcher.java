/*
 * Fetches images as DecodedImage objects, first from a file cache and otherwise over HTTP. Callers
 * use loadAsync, which queues a LoadTask on a one-thread executor, so requests run one after
 * another. Each task tries loadFromFile, falls back to download, and posts a ResultDelivery to
 * mainHandler. download saves the response to disk when external storage is mounted and re-reads
 * it through loadFromFile. Otherwise it decodes the stream directly. Failures and OutOfMemoryError
 * end in a null result rather than an exception.
 */
package com.norrobex.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.norrobex.net.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFetcher {
	private static volatile ImageFetcher instance = null;
	private static byte[] instanceLock = new byte[0];
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that first calls
	 * getInstance; callbacks run on that thread.
	 */
	Handler mainHandler = new Handler();
	private Context context = null;

	/**
	 * Double-checked locking on a volatile field creates exactly one instance even under
	 * concurrent first calls.
	 */
	public static ImageFetcher getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new ImageFetcher();
				}
			}
		}
		return instance;
	}

	private ImageFetcher() {
	}

	private HttpURLConnection openConnection(String url)
			throws IOException {
		URL mUrl = new URL(url);
		HttpURLConnection connection = null;
		int newtwork = NetworkUtil.getNetworkType(context);
		// A null connection makes download skip all work and return null.
		if (newtwork >= 0) { // 如果没有网络返回NULL
			connection = (HttpURLConnection) mUrl.openConnection();
		}
		if (connection != null) {
			connection.setConnectTimeout(45000);
			connection.setReadTimeout(45000);
		}
		return connection;
	}

	public DecodedImage loadFromFile(String filePath) {
		InputStream input = null;
		DecodedImage decodedImage = null;
		try {
			// Without mounted external storage no file is read and null is returned.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return null;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}

			try {
				input = new FileInputStream(file);

				decodedImage = new DecodedImage();
				if (decodedImage.decode(input) != 0) { // 成功返回0，失败返回非0
					decodedImage = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decodedImage;
	}

	public interface LoadCallback extends BaseCallback {
		public void onLoaded(DecodedImage decodedImage, String url);
	}

	/**
	 * Always returns null; the image arrives only through callback, and with a null callback
	 * nothing is queued.
	 */
	public DecodedImage loadAsync(String dirPath, String url, LoadCallback callback) {
		if (callback != null) {
			LoadTask loadTask = new LoadTask(this, url, dirPath, callback);
			executor.execute(loadTask);
		}
		return null;
	}

	class ResultDelivery implements Runnable {
		private DecodedImage result = null;
		private LoadCallback callback = null;
		private String tag = null;

		ResultDelivery(DecodedImage decodedImage, LoadCallback callback, String tag) {
			this.result = decodedImage;
			this.callback = callback;
			this.tag = tag;
		}

		@Override
		public void run() {
			callback.onLoaded(result, tag);
		}
	}

	/**
	 * The file path is dirPath + fileName joined without a separator, so dirPath must end with
	 * one.
	 */
	public DecodedImage download(String url, String dirPath, String fileName) {
		HttpURLConnection connection = null;
		InputStream input = null;
		DecodedImage decodedImage = null;
		try {
			connection = openConnection(url);
			if (connection != null) {
				input = connection.getInputStream();
				if (input == null) {
					return null;
				}
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File dir = new File(dirPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String saveFile = dirPath + fileName;
					File file = new File(saveFile);
					FileOutputStream fileOutput = null;
					byte[] buf = new byte[1024];
					int len = -1;
					try {
						fileOutput = new FileOutputStream(file);
						while ((len = input.read(buf)) > 0) {
							fileOutput.write(buf, 0, len);
						}
						fileOutput.close();
						fileOutput = null;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return null;
					} catch (IOException e) {
						e.printStackTrace();
						if (fileOutput != null) {
							try {
								fileOutput.close();
							} catch (IOException closeError) {
								closeError.printStackTrace();
							}
						}
						// A partly written file is deleted so that a later loadFromFile cannot
						// pick up a truncated image.
						file.delete();
						return null;
					}
					// Decoding from the saved file rather than the consumed network stream makes
					// the saved copy the one that is shown.
					decodedImage = loadFromFile(dirPath + fileName);

				} else {
					decodedImage = new DecodedImage();
					if (decodedImage.decode(input) != 0) {
						decodedImage = null;
					}
				}

			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return decodedImage;
	}

}
