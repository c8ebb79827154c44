package com.sytadex.go.account.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache entries as files named by their key in one directory.
 */
public class CacheBackend {
	private final File dir;

	public CacheBackend(String dirPath) {
		dir = new File(dirPath);
	}

	File fileOf(String key) {
		return new File(dir, key);
	}

	public synchronized void write(String key, byte[] data) throws IOException {
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("can't create " + dir);
		}
		FileOutputStream out = new FileOutputStream(fileOf(key));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public synchronized byte[] read(String key) throws IOException {
		File f = fileOf(key);
		if (!f.exists()) {
			return null;
		}
		FileInputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public synchronized boolean exists(String key) {
		return fileOf(key).exists();
	}

	public synchronized boolean delete(String key) {
		return fileOf(key).delete();
	}
}
