/*
 * Saves search keywords into the SearchKeyWord table when run, updating the row of a name
 * checkKeyword already reports and inserting one it does not. The update and insert statements are
 * compiled on first need and cached on the BookDao, shared with later runs.
 */
package com.norrobex.data;

import com.norrobex.search.JsonHotWord;

import java.util.List;

class SearchKeywordSaveTask implements Runnable {
    final BookDao database;
	private final List keywords;

	SearchKeywordSaveTask(BookDao book,List keywords) {
		this.database = book;
        this.keywords = keywords;
	}

	@Override
	public void run() {
        for (JsonHotWord k : (List<JsonHotWord>) keywords) {
            int result = database.checkKeyword(k.getName());
            // A positive result updates by name, zero inserts, and a negative result skips the
            // keyword.
            if (result > 0) {
                if (database.keywordUpdateStatement == null) {
                    database.keywordUpdateStatement = database.db.compileStatement("UPDATE SearchKeyWord SET flag =?,weight=?,code=?,py=? WHERE name = ?");
                }
                database.keywordUpdateStatement.bindLong(1, k.getFlag());
                database.keywordUpdateStatement.bindLong(2, k.getWeight());
                database.keywordUpdateStatement.bindLong(3, k.getCode());
                // bindString rejects null, so py and name must be non-null for either statement.
                database.keywordUpdateStatement.bindString(4, k.getPy());
                database.keywordUpdateStatement.bindString(5, k.getName());
                database.keywordUpdateStatement.executeInsert();
            } else if (result == 0) {
                if (database.keywordInsertStatement == null) {
                    // INSERT OR IGNORE skips a row that would break a table constraint instead of
                    // throwing.
                    database.keywordInsertStatement = database.db.compileStatement("INSERT OR IGNORE INTO SearchKeyWord (name,flag,weight,code,py) VALUES (?,?,?,?,?)");
                }
                database.keywordInsertStatement.bindString(1, k.getName());
                database.keywordInsertStatement.bindLong(2, k.getFlag());
                database.keywordInsertStatement.bindLong(3, k.getWeight());
                database.keywordInsertStatement.bindLong(4, k.getCode());
                database.keywordInsertStatement.bindString(5, k.getPy());
                database.keywordInsertStatement.executeInsert();
            }
        }
	}
}
