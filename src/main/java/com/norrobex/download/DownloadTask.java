/*
 * Downloads one URL into directory + fileName with resume support, as a Runnable for
 * DownloadManager's pool. run first probes the size with a request that has no Range header and
 * counts the bytes already on disk. It then requests the rest with a byte Range and appends it,
 * stopping early when control becomes CONTROL_PAUSE. Subclasses set directory, fileName, url and
 * key in their constructors. Listener callbacks run on the downloading thread.
 */
package com.norrobex.download;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务
 * 
 */
public class DownloadTask implements Runnable {

	/** 下载错误，网络问题 */
	public static final int ERROR_NET = 1;
	/** 下载错误，SD卡问题 */
	public static final int ERROR_STORAGE = 2;
	/** 下载错误，其他异常 */
	public static final int ERROR_OTHER = 3;
	/** 下载错误，HTTP头错误问题 */
	public static final int ERROR_HTTP = 4;
	/** 下载错误，文件读写错误 */
	public static final int ERROR_FILE = 5;

	/** 任务状态，就绪 */
	public static final int STATE_READY = 1;
	/** 任务状态，正在下载 */
	public static final int STATE_DOWNLOADING = 2;
	/** 任务状态，完成 */
	public static final int STATE_COMPLETED = 3;

	/** 任务控制，可以继续下载 */
	public static final int CONTROL_CONTINUE = 1;
	/** 任务控制，暂停下载 */
	public static final int CONTROL_PAUSE = CONTROL_CONTINUE + 1;

	/** 任务状态 */
	private int state = STATE_READY;
	/** 任务控制 */
	private volatile int control = CONTROL_CONTINUE;
	/** 下载网络缓存 */
	private byte[] buffer = null;
	/** 下载save目录 */
	protected String directory;
	/** 下载save文件名 */
	protected String fileName;
	/** 下载任务的URL地址 */
	protected String url;
	/** 下载任务的key,只做标记用能唯一即可 */
	protected String key;
	/** 下载完成的大小 */
	protected long downloadedSize;
	/** 下载任务的大小 */
	protected long totalSize;

	/** 监听列表 */
	private List<DownloadTaskListener> listeners = new ArrayList<DownloadTaskListener>();

	/**
	 * Last whole percent reported; it is kept across calls so listeners hear only increases.
	 */
	int progress = 0;

	private void updateProgress(long downloadedSize, long totalSize) {
		if (totalSize > 0) {
			// Floors to a whole percent: 2,500 of 10,000 bytes gives 25, and further reads send
			// nothing until 2,600 bytes give 26.
			int _progress = (int) ((((double) downloadedSize) / totalSize) * 100);
			if (progress < _progress) {
				progress = _progress;
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onProgress(this, progress);
				}
			}
		}
	}

	private void notifyError(Exception ex, int errorCode) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onError(this, errorCode, ex);
		}
	}

	private void notifyComplete() {
		// Removes the entry from the manager before listeners run, so the same key is free again
		// when they are called.
		DownloadManager.getInstance().removeTask(key);
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onComplete(this);
		}
	}

	private void notifyStateChanged() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onStateChanged(this);
		}
	}

	protected HttpURLConnection openConnection(URL url, long downloadedSize)
			throws IOException {
		// 打开连接
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		connection.setConnectTimeout(60000);
		connection.setReadTimeout(60000);
		connection.setRequestProperty("User-Agent", "NetFox"); 
		// 设置接收字节断点
		if (downloadedSize >= 0) {
			connection.setRequestProperty("RANGE", "bytes=" + downloadedSize
					+ "-");
		}
		// 已输入方式打开连接
		connection.setDoInput(true);
		return connection;
	}

	protected void fetchContentLength() {
		HttpURLConnection connection = null;
		try {
			connection = openConnection(new URL(url), -1);
			int responseCode = connection.getResponseCode();
			// Accepts 200 through 206. getContentLength gives -1 when the length is unknown, and
			// run treats that as an HTTP error.
			if (HttpURLConnection.HTTP_OK <= responseCode
					&& responseCode <= 206) {
				// 获取内容长度
				totalSize = connection.getContentLength();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public void setControl(int control) {
		this.control = control;
	}
	public void addListener(DownloadTaskListener listener) {
		if(listener !=null){			
			for(int i=0;i<listeners.size();i++)
			{
				if(listeners.get(i).equals(listener)){
					return;
				}
			}
		}
		listeners.add(listener);
	}

	/**
	 * 获得任务控制
	 * 
	 * @return 控制值
	 */
	public int getControl() {
		return control;
	}

	/**
	 * 获得执行状态
	 * 
	 * @return 执行状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * 获得该任务的下载URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 获得该任务的唯一标记，在DownloadManager中作key。
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 获得下载完成的大小（实际下载的大小）
	 */
	public long getDownloadedSize() {
		return downloadedSize;
	}

	/**
	 * 获得该任务大小
	 * 
	 * @return 任务大小
	 */
	public long getTotalSize() {
		return totalSize;
	}

	@Override
	public void run() {
		// A paused task, or one already running or done, returns at once with no state change and
		// no callback. A paused task needs setControl(CONTROL_CONTINUE) before it can run again.
		if (control != CONTROL_CONTINUE || state != STATE_READY) {
			return;
		}
		state = STATE_DOWNLOADING;
		downloadedSize = 0;
		totalSize = 0;

		// No network reports code 1, which equals ERROR_NET, and missing external storage reports
		// ERROR_STORAGE. Both end the run in STATE_READY.
		if (com.norrobex.net.NetworkUtil.getNetworkType(com.norrobex.net.RequestManager.getInstance().getContext()) == -1) {
			notifyError(null, 1);
		} else if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			notifyError(null, ERROR_STORAGE);
		} else {
			// 检查已下Size
			fetchContentLength();
			if (totalSize <= 0) {
				notifyError(null, ERROR_HTTP);
			}else {
				// 检查是否已下载过
				File f = new File(directory);
				// Existing bytes are counted only when the directory already existed. For example,
				// a 4,000-byte partial file sets downloadedSize to 4,000, and a file already at
				// totalSize skips the transfer and finishes as STATE_COMPLETED.
				if (!f.exists()) {
					f.mkdirs();
				} else {
					f = new File(directory + fileName);
					if (f.exists()) {
						downloadedSize = f.length();
					}
				}
				// 判断是否未下载完成
				if (downloadedSize < totalSize) {
					InputStream in = null;
					HttpURLConnection connection = null;
					RandomAccessFile wFile = null;
					try {
						// 创建文件
						wFile = new RandomAccessFile(directory + fileName, "rw");
						// 将指针移到已参数值,用来作断点
						wFile.seek(wFile.length());

						try {
							connection = openConnection(new URL(url),
									downloadedSize);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (connection != null) {
							// 获取返回码
							int responseCode = connection.getResponseCode();
							if (HttpURLConnection.HTTP_OK <= responseCode
									&& responseCode <= 206) {
								// A 200 reply means the server ignored the Range and is sending
								// the whole file. The partial file is emptied and counting
								// restarts at 0, so the file does not get a second copy appended.
								if (responseCode == HttpURLConnection.HTTP_OK
										&& downloadedSize > 0) {
									wFile.setLength(0);
									downloadedSize = 0;
								}
								if (totalSize > downloadedSize) {
									// 获得连接流
									in = connection.getInputStream();
									if (buffer == null) {
										buffer = new byte[8192];
									}
									// 循环读取
									int size;
									// control is volatile, so setControl(CONTROL_PAUSE) from
									// another thread stops the loop after the current buffer. The
									// bytes already written stay on disk for the next resume.
									while (control == CONTROL_CONTINUE
											&& (size = in.read(buffer)) > 0) {
										wFile.write(buffer, 0, size);
										// 更新数据大小
										downloadedSize += size;
										// 更新进度条数据大小
										updateProgress(downloadedSize,
												totalSize);
									}
									// 暂停时尚未下载完成
									if (control == CONTROL_PAUSE
											&& downloadedSize < totalSize) {
										notifyComplete();
									}
								}
							} else {
								notifyError(null, ERROR_HTTP);
							}
						} else {
							notifyError(null, ERROR_HTTP);
						}
					} catch (FileNotFoundException e) {
						// FileNotFoundException and MalformedURLException are subclasses of
						// IOException. They must be caught before it to get their own codes,
						// storage and network.
						e.printStackTrace();
						notifyError(e, ERROR_STORAGE);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						notifyError(e, ERROR_NET);
					} catch (IOException e) {
						e.printStackTrace();
						notifyError(e, ERROR_FILE);
					} catch (Exception e) {
						e.printStackTrace();
						notifyError(e, ERROR_OTHER);
					} finally {
						if (in != null) {
							try {
								in.close();
								in = null;
							} catch (IOException e) {
							}
						}
						if (connection != null) {
							connection.disconnect();
							connection = null;
						}
						if (wFile != null) {
							try {
								wFile.close();
								wFile = null;
							} catch (IOException e) {
							}
						}
					}
				}
			}
		}

		// The task is COMPLETED only when a known size was fully received; otherwise it goes back
		// to READY, so DownloadManager.startTask can queue it again. For example, a pause at 6,000
		// of 10,000 bytes gives READY.
		if (totalSize > 0 && totalSize <= downloadedSize) {
			state = STATE_COMPLETED;
		} else {
			state = STATE_READY;
		}
		notifyStateChanged();
	}

}
