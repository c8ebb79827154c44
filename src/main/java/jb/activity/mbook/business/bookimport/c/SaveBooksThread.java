package jb.activity.mbook.business.bookimport.c;

import java.util.ArrayList;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;

/**
 * Saves each record in list order on a background thread. An exception from one save ends the loop
 * and leaves the rest unsaved.
 */
class SaveBooksThread extends Thread {
	final CustomImportFragment owner;

	private final ArrayList<BookRecord> books;
	
	SaveBooksThread( CustomImportFragment owner , ArrayList<BookRecord> books) {
		this.owner = owner;
		this.books = books;
	}
	
	@Override
	public void run() {
		for(BookRecord book : books) {
			BookDao.getInstance().saveRecord(book);
		}
		// The shelf may already have reloaded while the records were saved, so it reloads again.
		CloudSyncManager.getInstance().notifyRefresh(true);
	}
	
}
