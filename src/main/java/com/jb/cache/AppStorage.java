/*
 * Builds the storage paths for cached book chapters and writes, checks and deletes the chapter
 * files at those paths. getPrivateDir finds a base directory once and keeps it in a static field,
 * then appends the language folder from getFilesPath. getBookDir and getChapterFile add the book
 * id and the chapter id to that path, and each other method gets its path through them.
 * writeChapter stores the data encrypted with XorCipher and AppConfig.encryptKey, and it leaves an
 * existing chapter file in place.
 */
package com.jb.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.norrobex.AppConfig;
import com.app.storage.StorageUtil;
import com.norrobex.util.XorCipher;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jb.activity.mbook.NorroBexApplication;

public class AppStorage {
	private static final String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NorroBex" + "/Cache/1/";
	
	/**
	 * Returns "/NorroBex/files-rTW/" when the language is "zh-TW" and "/NorroBex/files/"
	 * otherwise; the leading and trailing slashes let callers put it after a base directory and
	 * put an id after it.
	 */
	public static String getFilesPath() {
		String path = "/NorroBex/files/";
		if (NorroBexApplication.getLanguage().equals("zh-TW")) {
			path = "/NorroBex/files-rTW/";
		}
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}
	
	private static String baseDir = null;
	private static String cachedPath = null;
	/**
	 * 取得包内目录
	 * @return 路径
	 */
	public static String getPrivateDir(Context context) {
		// The base is resolved only on the first call and reused afterwards; context is read only
		// when StorageUtil gives null.
		if (baseDir == null) {
			baseDir = StorageUtil.getExternalRoot();
            if (baseDir == null) {//如果获取内置路径失败，直接用系统生成的路径
                baseDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
            }
		}
		String path = baseDir + getFilesPath();
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}
	
	/**
	 * 取得(当前书的)包内目录
	 * @return 路径
	 */
	public static String getBookDir(Context activity, int book_id) {
		// Example: book 12 gives "<base>/NorroBex/files/12" with no trailing slash, and
		// getChapterFile supplies the "/".
		String path = getPrivateDir(activity) + Integer.toString(book_id);
		return path;
	}
	/**
	 * 根据book id,CHP id 获取SD卡缓存路径
	 * */
	public static String getChapterFile(Context activity, int book_id,int chp_id) {
		String bookdir=getBookDir(activity, book_id);
		String path=bookdir+"/"+Integer.toString(chp_id);
		return path;
	}
	public static void writeChapter(Context activity, int book_id, int chp_id, byte[] data) throws IOException {
		String dir = getBookDir(activity, book_id);
		if (dir != null) {
			File dirFile = new File(dir);
			// Writes only if the book directory exists or can be created; otherwise it returns
			// without writing or throwing.
			if (dirFile.exists() || dirFile.mkdirs()) {
				String filepath = getChapterFile(activity, book_id, chp_id);
				File file = new File(filepath);
				// Rewriting a chapter needs deleteChapter first.
				if (file.exists()) {
					return;
				}
				RandomAccessFile raf = null;
				try {
					byte[] encryptData = XorCipher.encrypt(data, AppConfig.encryptKey);
					raf = new RandomAccessFile(file, "rw");
					raf.write(encryptData);
				} catch (IOException ioe) {
					// Removes a partly written file so that chapterExists does not report it, then
					// rethrows.
					file.delete();
					throw ioe;
					
				} finally {
					// raf stays null when opening the file failed.
					if (raf != null) {
						raf.close();
					}
				}
			}
		}
	}
	/**
	 * 判断章节文件是否存在
	 */
	public static boolean chapterExists(Context activity, int book_id,int chp_id){
		String filepath = getChapterFile(activity, book_id,chp_id);
		File file=new File(filepath);
		return  file.exists();
	}
	/**
	 * 根据bookid 和chpid 删除手机存储下的chp文件
	 */
	public static void deleteChapter(Context activity, int book_id,int chp_id){
		String filepath = getChapterFile(activity, book_id, chp_id);
		File file=new File(filepath);
		if (file.exists()) {
			file.delete();
		}
	
	}
}
