package com.sytadex.go.account.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {
	/**
	 * Deletes a file, or a directory (with its contents when recursive).
	 */
	public static boolean deleteFile(String path, boolean recursive) {
		return delete(new File(path), recursive);
	}

	private static boolean delete(File f, boolean recursive) {
		if (!f.exists()) {
			return false;
		}
		if (f.isDirectory() && recursive) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					delete(c, true);
				}
			}
		}
		return f.delete();
	}
}
