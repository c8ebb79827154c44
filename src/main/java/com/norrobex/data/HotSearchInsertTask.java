/*
 * Writes a list of hot search words into the HotSearch table when run, reusing one compiled insert
 * statement cached on the BookDao.
 */
package com.norrobex.data;

import com.norrobex.search.StreamHotWord;

import java.util.List;

class HotSearchInsertTask implements Runnable {
    final BookDao database;
	private final List items;

	HotSearchInsertTask(BookDao database,List items) {
		this.database = database;
        this.items = items;
	}

	@Override
	public void run() {
        // Compiled on first use and kept on the BookDao, so later runs share the same statement.
        if (database.hotSearchInsertStatement == null) {
            database.hotSearchInsertStatement = database.db.compileStatement("INSERT OR IGNORE INTO HotSearch (name,type,hot,code,py) VALUES (?,?,?,?,?)");
        }
        // Each element must be a StreamHotWord or the cast fails; every row rebinds all five
        // values, with weight going to type, flag to hot and count to code.
        for (StreamHotWord v : (List<StreamHotWord>) items) {
            DbUtils.bindStringOrNull(database.hotSearchInsertStatement, 1, v.getKeyword());
            database.hotSearchInsertStatement.bindLong(2, v.getWeight());
            database.hotSearchInsertStatement.bindLong(3, v.getFlag());
            database.hotSearchInsertStatement.bindLong(4, v.getCount());
            DbUtils.bindStringOrNull(database.hotSearchInsertStatement, 5, v.getText());
            database.hotSearchInsertStatement.executeInsert();
        }
	}
}
