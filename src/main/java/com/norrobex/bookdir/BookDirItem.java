/*
 * Mutable record for one directory entry; locked defaults to false and position to -1.
 */
package com.norrobex.bookdir;

public class BookDirItem {
	public int chapterId;
	public String title;
	public int level;
	public boolean locked = false;
	public int position = -1;

	public BookDirItem() {

	}
}
