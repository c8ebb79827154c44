/*
 * Guards one cached SQLite connection with a busy flag. openDatabase waits until no other caller
 * holds the flag, then takes it and reopens the connection if needed. Every caller must call
 * unlock when it is done with the database and its cursors, or later openDatabase calls block
 * forever. The query helpers return cursors already on the first row, while execSql and
 * tableExists do their own open and unlock.
 */
package com.norrobex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper {
	/**
	 * Reused across calls and reopened only when it is null or has been closed.
	 */
	private SQLiteDatabase database = null;
	private boolean busy = false;
	private boolean waiting = false;

	/**
	 * Returns null when db is null. An empty result still gives a cursor, with count 0, so callers
	 * check getCount before reading.
	 */
	public Cursor queryRaw(SQLiteDatabase db, String sql) {
		Cursor cursor = null;
		if (db != null) {
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		}
		return cursor;
	}

	public Cursor queryTable(SQLiteDatabase db, String table, String[] columns, String selection, String[] selectionArgs, 
			String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = null;
		if(db != null){
			try {
				// A failing query, such as one on a missing table or column, is printed and gives
				// null.
				Cursor result = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
				if (result != null) {
					result.moveToFirst();
				}
				cursor = result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}
	
	public SQLiteDatabase openDatabase(String path){
		synchronized(this){
			// Rechecks busy after each wakeup, because notifyAll wakes every waiter and only one
			// of them may take the flag.
			while(busy){
				try{
					waiting = true;
					this.wait();
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			busy = true;
			if(database == null || !database.isOpen()){
				try {
					database = SQLiteDatabase.openOrCreateDatabase(path, null);// 打开连接
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Returned outside the monitor: from here on, the busy flag keeps other callers out. If
		// opening failed, busy stays set, so the caller must still unlock.
		return database;
	}
	
	public void unlock(){
		synchronized(this){
			busy = false;
			// Notifies only when some thread has blocked in openDatabase.
			if(waiting){
				waiting = false;
				this.notifyAll();
			}
		}
	}
	
	public void closeCursor(Cursor cursor){
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}
	
	
	public void execSql(String path, String sql){
		openDatabase(path);
		// ready ends true only if the statement ran without throwing.
		ReadingDao.ready = true;
		try{
			database.execSQL(sql);
		}catch(Exception e){
			ReadingDao.ready = false;
			e.printStackTrace();
		}
		unlock();
	}
	
	public boolean tableExists(String path, String table){
    	SQLiteDatabase db = openDatabase(path);
    	// Counts rows in sqlite_master whose name matches and whose type is 'table'. A null cursor
    	// from a failed query counts as false.
    	Cursor c = queryTable(db, "sqlite_master", null, "(name = ? and type = 'table')", new String[]{table}, null, null, null,null);
    	boolean ret = false;
    	if(c == null){
    		unlock();
    	} else {
    		int count = c.getCount();
    		closeCursor(c);
    		unlock();
    		ret = (count > 0);
    	}
    	return ret;
	}
}
