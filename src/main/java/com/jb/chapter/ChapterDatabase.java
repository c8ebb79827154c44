/*
 * Stores a chapter download queue in two SQLite tables: book holds a name, a downloaded-chapter
 * counter and a state, and chapter holds one state per (bookid, chapterid). Each read and write
 * method, but not the schema callbacks, runs inside a block on one shared lock object, so the
 * worker thread and other callers never interleave statements. The connection is opened once and
 * cached. Lookups with no matching row return -1, an empty string or null, and ChapterManager
 * branches on those values.
 */
package com.jb.chapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

public class ChapterDatabase extends SQLiteOpenHelper {
	/**
	 * Zero-length array used only as the monitor for the synchronized blocks below.
	 */
	private byte[] lock=new byte[0];
	/**
	 * Cached connection; clearAll, saveChapters, savePendingChapters and nextPendingChapter read
	 * this field directly and depend on the constructor having filled it.
	 */
	private SQLiteDatabase database=null;
	public ChapterDatabase(Context ctx){
		super(ctx, "chapter.db", null, 1);
		// Opening eagerly sets the cached field and, on first run, makes the helper call onCreate
		// to build the tables.
		getDatabase();
	}
	
	private SQLiteDatabase getDatabase(){
		if (database==null){
			database=getWritableDatabase();
		}
		return database;
	}
	
	/**
	 * Returns -1 when the book has no row, which ChapterManager takes to mean the book has not
	 * been saved yet.
	 */
	public int getBookState(int bookid){
		int ret=-1;
		SQLiteDatabase db=null;
		Cursor cursor=null;
		synchronized (lock) {
			db=getDatabase();
			cursor=db.query(true, "book", new String[]{"state"}, 
					"bookid=?", new String[]{String.valueOf(bookid)}, 
					null, null, null, null);
			if (cursor.moveToNext()){
				ret=cursor.getInt(cursor.getColumnIndex("state"));
			}
			cursor.close();
		}
		return ret;
	}
	
	public void clearAll(){
		synchronized (lock) {
			// With an empty where clause each delete matches every row, so both tables are
			// emptied.
			database.delete("book", "", null);
			database.delete("chapter", "", null);
		}
	}
	public void setBookState(int bookid,int state){
		synchronized (lock) {
			ContentValues v=new ContentValues();
			v.put("state", state);
			// Putting a book back to state 0 also zeroes its counter, so a re-queued book counts
			// its downloads from zero again.
			if (state==0){
				v.put("downloadcount", 0);
			}
			String[] whereArgs=new String[]{String.valueOf(bookid)};
			getDatabase().update("book", v, "bookid=?", whereArgs);
		}
	}
	/**
	 * Only changes an existing row; an unknown pair is left absent.
	 */
	public void setChapterState(int bookid,int chapterid,int state){
		synchronized(lock){
			ContentValues v=new ContentValues();
			v.put("state", state);
			String[] whereArgs=new String[]{String.valueOf(bookid),String.valueOf(chapterid)};
			getDatabase().update("chapter", v, "bookid=? and chapterid=?",whereArgs);
		}
	}
	public void saveBook(int bookid,String bookname){
		synchronized (lock) {
			// Replace removes any row with this bookid and inserts a new one, so downloadcount and
			// state fall back to their defaults of 0.
			SQLiteStatement stmt=getDatabase().compileStatement("replace into book ( bookid,bookname) VALUES ( ?,? ) ");
			try {
				stmt.bindLong(1, bookid);
				stmt.bindString(2, bookname);
				stmt.executeInsert();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				stmt.close();
			}
		}
	}
	
	public void saveChapters(List<QueuedChapter> chapters){
		synchronized (lock) {
			// The state column is left out, so it takes its default 0; a replaced existing pair is
			// also reset to 0.
			SQLiteStatement stmt=getDatabase().compileStatement("replace into chapter ( bookid , chapterid) VALUES ( ?,?) ");
			try {
				// One transaction for the whole list: an exception before setTransactionSuccessful
				// rolls back every row and is only printed, so the caller gets no signal.
				database.beginTransaction();
				for (int i=0;i<chapters.size();i++){
					stmt.clearBindings();
					stmt.bindLong(1, chapters.get(i).getBookId());
					stmt.bindLong(2, chapters.get(i).getChapterId());
					stmt.executeInsert();
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				database.endTransaction();
				stmt.close();
			}
		}
	}
	
	/**
	 * Picks the lowest chapterid across all books, not per book; e.g. pending rows (5,3) and (7,2)
	 * give book 7, chapter 2.
	 */
	public QueuedChapter nextPendingChapter(){
		QueuedChapter ret=null;
		synchronized(lock){
			Cursor cursor=database.query("chapter", new String[]{"bookid","chapterid"}, 
					"state=? ", new String[]{String.valueOf(0)}, 
					null, null, "chapterid asc", "1");
			if (cursor.moveToNext()){
				ret=new QueuedChapter();
				ret.setBookId(cursor.getInt(cursor.getColumnIndex("bookid")));
				ret.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterid")));
				ret.setState(0);
			}
			cursor.close();
		}
		return ret;
	}
	/**
	 * Returns an empty string when the book has no row.
	 */
	public String getBookName(int bookid){
		String bookname="";
		synchronized(lock){
			SQLiteDatabase db=getDatabase();
			Cursor cursor=db.query(true, "book", new String[]{"bookname"}, 
					"bookid=?", new String[]{String.valueOf(bookid)}, 
					null, null, null, null);
			if (cursor.moveToNext()){
				bookname=cursor.getString(cursor.getColumnIndex("bookname"));
			}
			cursor.close();
		}
		
		return bookname;
	}
	
	
	public void setDownloadCount(int bookid,int count){
		synchronized(lock){
			ContentValues v=new ContentValues();
			v.put("downloadcount", count);
			String[] whereArgs=new String[]{String.valueOf(bookid)};
			getDatabase().update("book", v, "bookid=?", whereArgs);
		}
	}
	
	
	public void savePendingChapters(List<QueuedChapter> chapters){
		synchronized(lock){
			SQLiteStatement stmt=getDatabase().compileStatement("replace into chapter ( bookid , chapterid , state) VALUES ( ?,?,?) ");
			try {
				database.beginTransaction();
				for (int i=0;i<chapters.size();i++){
					stmt.clearBindings();
					stmt.bindLong(1, chapters.get(i).getBookId());
					stmt.bindLong(2, chapters.get(i).getChapterId());
					stmt.bindLong(3, 0);
					stmt.executeInsert();
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				database.endTransaction();
				stmt.close();
			}
		}
	}
	
	
	/**
	 * Returns -1 when the book has no row.
	 */
	public int getDownloadCount(int bookid){
		int ret=-1;
		synchronized(lock){
			SQLiteDatabase db=getDatabase();
			Cursor cursor=db.query(true, "book", new String[]{"downloadcount"}, 
					"bookid=?", new String[]{String.valueOf(bookid)}, 
					null, null, null, null);
			if (cursor.moveToNext()){
				ret=cursor.getInt(cursor.getColumnIndex("downloadcount"));
			}
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Next pending chapter of the same book above the given id; e.g. pending chapters 1, 2 and 4,
	 * after 2, give 4, and none above gives null.
	 */
	public QueuedChapter nextChapterAfter(int bookid,int chapterid){
		QueuedChapter ret=null;
		synchronized(lock){
			SQLiteDatabase db=getDatabase();
			Cursor cursor=db.query("chapter", new String[]{"bookid","chapterid"}, 
					"bookid=? and chapterid>? and state=?", new String[]{String.valueOf(bookid),String.valueOf(chapterid),String.valueOf(0)}, 
					null, null, "chapterid asc", "1");
			if (cursor.moveToNext()){
				ret=new QueuedChapter();
				ret.setBookId(cursor.getInt(cursor.getColumnIndex("bookid")));
				ret.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterid")));
				ret.setState(0);
			}
			cursor.close();
		}
		return ret;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb=new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("chapter");
		sb.append("(");
		sb.append("bookid INTEGER, ");
		sb.append("chapterid INTEGER, ");
		sb.append("state INTEGER  DEFAULT 0,");
		// The composite key is what lets replace into overwrite the one row of a chapter instead
		// of adding a duplicate.
		sb.append("  primary key (bookid,chapterid) );");	
		db.execSQL(sb.toString());
		
		 sb=new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("book");
		sb.append("(");
		sb.append("bookid INTEGER  PRIMARY KEY, ");
		sb.append("bookname TEXT  DEFAULT '', ");
		sb.append("downloadcount INTEGER DEFAULT 0, ");
		sb.append("state INTEGER  DEFAULT 0)");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
