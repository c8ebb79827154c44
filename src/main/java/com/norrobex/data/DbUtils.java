/*
 * Reads and binds nullable SQLite values, storing dates as epoch milliseconds so readDate returns
 * what bindDateOrNull wrote, and a null value round-trips as SQL NULL.
 */
package com.norrobex.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public abstract class DbUtils {

	public static Date readDate(Cursor cursor, int index) {
		return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
	}

	public static void bindStringOrNull(SQLiteStatement stmt, int index,
			String s) {
		if (s != null) {
			stmt.bindString(index, s);
		} else {
			stmt.bindNull(index);
		}
	}

	public static void bindDateOrNull(SQLiteStatement stmt, int index, Date d) {
		if (d != null) {
			stmt.bindLong(index, d.getTime());
		} else {
			stmt.bindNull(index);
		}
	}

}
