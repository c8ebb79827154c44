/*
 * Reads and changes the reader's SQLite file through one shared DatabaseHelper. Each read opens
 * the database through the helper, copies every cursor row by column position into model objects,
 * then closes the cursor and unlocks. Timestamps are stored as "yyyy-MM-dd HH:mm:ss" text; those
 * missing or unparsable fall back to the current time. Writes go through execSql, which records
 * success in the static ready flag.
 */
package com.norrobex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrobex.data.BookRecord;
import com.norrobex.search.StreamHotWord;
import com.jb.reader.model.ReadMark;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阅读数据库
 */
public class ReadingDao {
	//阅读应用的数据库文件,手机根目录data/data/package名称/norrobex.db
	public static String dbPath = "data/data/jb.activity.mbook/norrobex.db";
	/**
	 * Static and created by the private constructor, so every call shares one lock and one
	 * connection.
	 */
	private static DatabaseHelper helper = null;
	/**
	 * Written by DatabaseHelper.execSql: false after a statement threw, true after one that ran.
	 */
	public static boolean ready = true;
	public static ReadingDao instance = null;
	
	private ReadingDao(){
		helper = new DatabaseHelper();
	}
	
	/**
	 * Only the first call sets dbPath. For package "com.example" it becomes
	 * "data/data/com.example/norrobex.db". Later contexts do not change it.
	 */
	public static ReadingDao getInstance(Context context){
		if(instance == null){
			instance = new ReadingDao();
			dbPath = "data/data/"+context.getPackageName()+"/norrobex.db";
		}
		return instance;
	}

	/**
	 * Reads every bookmarks row by position 0 to 7, so the table's column order must match.
	 * Returns an empty list, not null, when the query fails or finds no rows.
	 */
	public List<ReadMark> getBookmarks(){
		List<ReadMark> list = new ArrayList<ReadMark>();
		SQLiteDatabase db = helper.openDatabase(dbPath);
		Cursor cursor = helper.queryRaw(db, "SELECT * FROM bookmarks");
		// Each early return closes and unlocks first. A path that skipped unlock would block the
		// next openDatabase forever.
		if(cursor == null){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		if(cursor.getCount() < 1){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		cursor.getColumnCount();
		// 数据库表的列索引
		int id = 0;
		int bookid = 1;
		int bookmark = 2;
		int bookname = 3;
		int fileName = 4;
		int progress = 5;
		int percent = 6;
		int paraIndex = 7;
		// do-while is correct here because queryRaw already moved to the first row and count is at
		// least 1.
		do{
			int markId = cursor.getInt(id);
			int markBookId = cursor.getInt(bookid);
			String markTime = cursor.getString(bookmark);
			String markBookName = cursor.getString(bookname);
			int markFile = cursor.getInt(fileName);
			int markProgress = cursor.getInt(progress);
			float markPercent = cursor.getFloat(percent);
			int markPara = cursor.getInt(paraIndex);
			// If markTime is null or does not match the pattern, markDate keeps its current-time
			// value.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date markDate = new Date();
			try {
				if(markTime != null){
					markDate = formatter.parse(markTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ReadMark rm = new ReadMark(markId,markBookId,markBookName,markDate,markFile,markProgress,markPercent,markPara);
			list.add(rm);
		}while(cursor.moveToNext());
		helper.closeCursor(cursor);
		helper.unlock();
		return list;		
	}
	
	/**
	 * 查询热词
	 * @param code
	 */
	public List<StreamHotWord> getSearchWords(int code)
	{
		// Unlike the other getters, this one returns null rather than an empty list when the query
		// fails or no row matches.
		List<StreamHotWord> list=null;
		StringBuffer sql=new StringBuffer("SELECT * from ").append("srch_hw");
		// code goes in as an integer literal, so code 3 gives "SELECT * from srch_hw WHERE
		// code=3".
		sql.append(" WHERE ").append("code").append("=")
		.append(code);
		
		SQLiteDatabase db = helper.openDatabase(dbPath);
		Cursor cursor = helper.queryRaw(db, sql.toString());
		if(cursor == null){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		if(cursor.getCount() < 1){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		list=new ArrayList<StreamHotWord>();
		do{
			int id = cursor.getInt(0);
			String word=cursor.getString(1);
			int adid=cursor.getInt(2);//广告Id
	    	int state=cursor.getInt(3);//状态
	    	// Column 4 is not read. The requested code is passed on instead, and the WHERE clause
	    	// makes the two equal.
	    	String word_page=cursor.getString(5);
			StreamHotWord hotWord = new StreamHotWord(id,word, adid, state,code, word_page); 
			list.add(hotWord);
		}while(cursor.moveToNext());
		helper.closeCursor(cursor);
		helper.unlock();
		return list;
	}
	
	public void dropTable(String table) {
		// Runs through execSql, which opens, executes, sets ready and unlocks, so the caller needs
		// no unlock.
		String sql = "DROP TABLE "+table;
		helper.execSql(dbPath, sql);
	}
	
	/**
	 * Uses the given path, not dbPath.
	 */
	public boolean tableExists(String path, String table){
		return helper.tableExists(path, table);
	}
	
    /**
     * Reads lastreads by position: book id, record time text and chapter number. Returns an empty
     * list on failure or no rows.
     */
    public List<LastRead> getLastReads(){
    	List<LastRead> list = new ArrayList<LastRead>();
		SQLiteDatabase db = helper.openDatabase(dbPath);
		Cursor cursor = helper.queryRaw(db, "SELECT * FROM lastreads");
		if(cursor == null){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		if(cursor.getCount() < 1){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		// 数据库表的列索引
		int bookid = 0;
		int recorddate = 1;
		int chapterno = 2;
		do{
			int lastBookId = cursor.getInt(bookid);
			String lastReadTime = cursor.getString(recorddate);
			int lastChapter = cursor.getInt(chapterno);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date markDate = new Date();
			try {
				if(lastReadTime != null){
					markDate = formatter.parse(lastReadTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			LastRead lr = new LastRead(lastBookId,markDate,lastChapter);
			list.add(lr);
		}while(cursor.moveToNext());
		helper.closeCursor(cursor);
		helper.unlock();
		return list;		
    }
    
    /**
     * 获取数据库中的书架数据
     */
    public List<BookRecord> getBooks(int dbversion){
    	ArrayList<BookRecord> list = new ArrayList<BookRecord>();
		SQLiteDatabase db = helper.openDatabase(dbPath);
		String[] columns = null;
		// Versions up to 35 select 18 columns. Later versions add ggnum as the 19th, at index 18.
		if(dbversion <= 35){
			columns = new String[]{"bk_id", "bc_id", "bk_name", "bk_path", "bk_type", "rd_time", "cover_path", 
					"rd_text", "rd_chapterId", "rd_charIndex", "rd_progress", "name_order", "pinyin", "coverLoadState"
					, "rd_segmentId", "bk_kind", "exist_bm", "zoom"};
		} else{
			columns = new String[]{"bk_id", "bc_id", "bk_name", "bk_path", "bk_type", "rd_time", "cover_path", 
					"rd_text", "rd_chapterId", "rd_charIndex", "rd_progress", "name_order", "pinyin", "coverLoadState"
					, "rd_segmentId", "bk_kind", "exist_bm", "zoom","ggnum"};
		}
		// Sorted by rd_time ascending. For text in the yyyy-MM-dd HH:mm:ss form, this order is
		// chronological.
		Cursor cursor = helper.queryTable(db, "books", columns, null, null, null, null, "rd_time", null);
		if(cursor == null){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		if(cursor.getCount() < 1){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		// 数据库表的列索引
		int bookid = 0;
		int categoryid = 1;
		int bookname = 2;
		int path = 3;
		int type = 4;
		int readtime = 5;
		int coverpath = 6;
		int text = 7;
		int chapterId = 8;
		int charIndex = 9;
		int progress= 10;
		int nameOrder = 11;
		int pinyin = 12;
		int coverLoadState = 13;
		int segmentId = 14;
		int bk_kind = 15;
		int existbm = 16;
		int zoom = 17;
		int col_ggnum = 18;
		do{
			int bkId = cursor.getInt(bookid);
			int bcId = cursor.getInt(categoryid);
			String bkName = cursor.getString(bookname);
			String bkPath = cursor.getString(path);
			int bkType = cursor.getInt(type);
			String rdTime = cursor.getString(readtime);
			cursor.getInt(coverpath);
			String rdText = cursor.getString(text);
			int rdChapterId = cursor.getInt(chapterId);
			int rdCharIndex = cursor.getInt(charIndex);
			float rdProgress = cursor.getFloat(progress);
			int order = cursor.getInt(nameOrder);
			String pinyinText = cursor.getString(pinyin);
			int loadState = cursor.getInt(coverLoadState);
			int rdSegmentId = cursor.getInt(segmentId);
			int bkKind = cursor.getInt(bk_kind);
			int bm = cursor.getInt(existbm);
			float zoomValue = cursor.getFloat(zoom);
			String ggnum = null;
			// Index 18 exists only when ggnum was selected, so older schemas leave ggnum null.
			if(dbversion > 35){
				ggnum = cursor.getString(col_ggnum);
			} 
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date markDate = new Date();
			try {
				if(rdTime != null){
					markDate = formatter.parse(rdTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			BookRecord br = new BookRecord(bkId, bcId, bkName, bkPath, bkType, markDate, "", rdText, rdChapterId, rdCharIndex, rdProgress,
					order, pinyinText, loadState, rdSegmentId, bkKind, bm, zoomValue,ggnum);
			list.add(br);
		}while(cursor.moveToNext());
		helper.closeCursor(cursor);
		helper.unlock();
		return list;		
    }
	/**
	 * 获取热词
	 * @param count
	 * 显示名数
	 */
	public List<StreamHotWord> getHotWords(int count)
	{
		List<StreamHotWord> list=new ArrayList<StreamHotWord>();
		
		// count becomes the LIMIT, so count 5 gives "SELECT * FROM srch_hw limit 5". Here the code
		// is read from column 4.
		String sql="SELECT * FROM srch_hw limit "+count;
		SQLiteDatabase db = helper.openDatabase(dbPath);
		Cursor cursor = helper.queryRaw(db, sql);
		if(cursor == null){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		if(cursor.getCount() < 1){
			helper.closeCursor(cursor);
			helper.unlock();
			return list;
		}
		do{
			int id = cursor.getInt(0);
			String word=cursor.getString(1);
			int adid=cursor.getInt(2);//广告Id
	    	int state=cursor.getInt(3);//状态
	    	int code=cursor.getInt(4);//编码
	    	String word_page=cursor.getString(5);
			StreamHotWord hotWord = new StreamHotWord(id,word, adid, state,code, word_page); 
			list.add(hotWord);
		}while(cursor.moveToNext());
		helper.closeCursor(cursor);
		helper.unlock();
		return list;
	}
	
	public void deleteSearchWord(int code){
		// Removes every hot word with that code, so code 2 gives "DELETE from srch_hw WHERE
		// code=2".
		String sql = "DELETE from srch_hw WHERE code=" + code;
		helper.execSql(dbPath, sql);
	}
}
