/*
 * Chooses one url from the type code at construction, then acts on it when the thread runs, with
 * this object as the listener: mode 1 registers with the ReaderManager singleton, mode 2 asks
 * KeyManager for keys.
 */
package com.obletec.sdk.parser;

import com.obletec.sdk.security.KeyManager;
import com.obletec.sdk.security.ReaderManager;
import com.obletec.sdk.c.callback.DownloadListener;
import com.obletec.sdk.util.StringUtil;

/**
 * Mode 1 registers this thread with the ReaderManager; mode 2 requests the
 * keys for the chosen url.
 */
public class DownloadThread extends Thread implements DownloadListener {

	private String[] pageUrls;
	private String url;
	private int mode = 0;

	public DownloadThread(String txtUrl, String epubUrl, String type, int mode) {
		int fileType = StringUtil.parseInt(type);
		// Type 1 or 3 selects txtUrl, and 2 or 6 selects epubUrl; any other value leaves url null.
		switch (fileType) {
		case 1:
		case 3:
			url = txtUrl;
			break;
		case 2:
		case 6:
			url = epubUrl;
			break;
		default:
			break;
		}
		this.mode = mode;
	}

	@Override
	public void onProgress(int percent) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void run() {
		switch (mode) {
		case 1:
			downloadOne();
			break;
		case 2:
			if (!StringUtil.isBlank(url)) {
				KeyManager.getKey(url, this);
			} else if (pageUrls != null) {
				for (String u : pageUrls) {
					if (!StringUtil.isBlank(u)) {
						KeyManager.getKey(u, this);
					}
				}
			}
			break;
		default:
			break;
		}
		super.run();
	}

	private void downloadOne() {
		try {
			ReaderManager.getInstance().addListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
