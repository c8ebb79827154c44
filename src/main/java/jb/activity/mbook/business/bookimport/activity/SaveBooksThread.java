package jb.activity.mbook.business.bookimport.activity;

import java.util.ArrayList;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;

/**
 * 保存书籍
 */
class SaveBooksThread extends Thread {
	final ScanAndResultActivity activity;
	private final ArrayList books;

	SaveBooksThread(ScanAndResultActivity activity, ArrayList arrayList) {
		this.activity = activity;
		this.books = arrayList;
	}
	
	@Override
	public void run() {
		// Runs off the UI thread and saves records one at a time in list order.
		for (BookRecord record : (ArrayList<BookRecord>)books) {
			BookDao.getInstance().saveBook(record);
		}
		// The shelf may already have reloaded while the records were saved, so it reloads again.
		CloudSyncManager.getInstance().notifyRefresh(true);

	}
}
