package com.norrobex.util;

import java.io.File;

/**
 * File removal.
 */
public class FileUtil {

	/** Deletes a file, or a directory with everything in it. False when something stayed. */
	public static boolean delete(File file) {
		if (file == null || !file.exists())
			return true;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					delete(child);
			}
		}
		return file.delete();
	}
}
