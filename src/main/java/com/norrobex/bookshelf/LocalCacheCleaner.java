/*
 * Background thread that deletes the plain files directly inside one folder and then tries to
 * delete the folder itself. Subfolders are left untouched, so the folder delete fails if any
 * remain. Any exception, such as the one thrown when list returns null for a missing folder, is
 * swallowed.
 */
package com.norrobex.bookshelf;

import java.io.File;

class LocalCacheCleaner extends Thread {
	final CloudSyncManager owner;

	LocalCacheCleaner(CloudSyncManager manager, File file, String path){
		owner = manager;
		dir = file;
		dirPath = path;
	}

	@Override
	public void run(){
		try {
			String names[] = dir.list();
			for (int i = 0; i < names.length; i++) {
				File file;
				// Adds a separator only when the path lacks a trailing one.
				if (dirPath.endsWith(File.separator)) {
					file = new File((new StringBuilder()).append(dirPath).append(names[i]).toString());
				} else {
					file = new File((new StringBuilder()).append(dirPath).append(File.separator).append(names[i]).toString());
				}
				if (file.isFile())
					file.delete();
			}
			dir.getAbsoluteFile().delete();
			return;
		} catch (Exception exception) {

		}
	}
	
	private final File dir;
	private final String dirPath;

}
