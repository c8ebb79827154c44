/*
 * Moves books, bookmarks and last-read times from legacy reading tables into the BookDao database.
 * importBooks guards with the static running flag and runs importLegacyBooks only when the legacy
 * books table exists; the copy runs in one transaction, new book ids replace old source ids in
 * bookmarks and last reads, and the legacy tables are dropped only after a committed copy. The
 * callback fires on every call, whether or not an import ran.
 */
package com.norrobex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.database.LastRead;
import com.norrobex.database.ReadingDao;
import com.jb.pagecache.BookCache;
import com.jb.pagecache.BookFile;
import com.jb.pagecache.TileBitmapSource;
import com.jb.reader.model.ReadMark;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDataImporter {

	/**
	 * Set by the first importBooks call and not cleared in this class, so later calls skip the
	 * import.
	 */
	public static boolean running = false;

	private void importLegacyBooks(Context ctx) {
		boolean imported = false;
		SQLiteDatabase bookDb = BookDao.getInstance().db;
		try {
			// One transaction, so a failed import leaves no partial copy and the retry adds no
			// duplicate books.
			bookDb.beginTransaction();
			int dbVersion = readDbVersion(ctx);
			List<BookRecord> books = ReadingDao.getInstance(ctx)
					.getBooks(dbVersion);
			// Maps each legacy sourceId to the id addBook returned; bookmarks and last reads whose
			// book is absent here are skipped, and a repeated sourceId keeps the last book.
			Map<Integer, Integer> bokid_map = new HashMap<Integer, Integer>();
			Map<Integer, BookRecord> old_records = new HashMap<Integer, BookRecord>();
			BookDao dao = BookDao.getInstance();
			if (books.size() != 0) {
				for (BookRecord book : books) {
					int newid = (int) dao.addBook(book);
					bokid_map.put(book.sourceId, newid);
					old_records.put(book.sourceId, book);
				}

				List<ReadMark> bms = ReadingDao.getInstance(ctx).getBookmarks();
				if (bms.size() != 0) {
					for (ReadMark bm : bms) {
						Integer newid = bokid_map.get(bm.bookId);
						if (null == newid) {
							continue;
						}

						BookRecord br_old = old_records.get(bm.bookId);
						// bookmarks from databases up to version 37 get their positions converted
						if (br_old != null && dbVersion <= 37) {
							// Flags 2 and 3 recompute progress from chapter and character through
							// the opened book file; a bookmark whose file cannot be opened is not
							// copied.
							if (br_old.flag == 2
									|| br_old.flag == 3) {
								BookFile bf = BookCache.getInstance().getBook(br_old.sourceId,
										br_old.flag, br_old.path);
								if (bf == null) {
									continue;
								}
								bm.progress = bf.progressAt(bm.chapterId,
										bm.charIndex);
								if (br_old.flag == 3) {
									TileBitmapSource tb = (TileBitmapSource) bf;
									// Mode 1 clears chapter and segment to -1; mode 2 moves the
									// mark to segment 0, character 0 and resets the book's saved
									// position once, since br_old.segmentId becomes 0 and later
									// bookmarks of that book skip the update.
									if (tb.mode == 1) {
										bm.chapterId = -1;
										bm.segmentId = -1;
									} else if (tb.mode == 2) {
										bm.segmentId = 0;
										bm.charIndex = 0;
										if (br_old.segmentId != 0) {
											br_old.segmentId = 0;
											dao.updateReadPosition(newid,
													br_old.chapterId, 0);
										}
									}
								}
							} else if (br_old.flag == 1) {
								// Flag 1 turns a segment of -1 into 0, updating the book's saved
								// position at most once in the same way.
								if (bm.segmentId == -1) {
									bm.segmentId = 0;
									if (br_old.segmentId == -1) {
										br_old.segmentId = 0;
										dao.updateReadPosition(newid,
												br_old.chapterId, 0);
									}
								}
							}
						}

						bm.bookId = newid;
						dao.addBookmark(bm);
					}
				}

				List<LastRead> lrs = ReadingDao.getInstance(ctx).getLastReads();
				if (lrs.size() != 0) {
					for (LastRead lr : lrs) {
						Integer newid = bokid_map.get(lr.bookId);
						if (null == newid) {
							continue;
						}
						dao.updateLastRead(newid, lr.readTime);
					}
				}
				// Cloud upload is switched on only when at least one legacy book was found.
				CloudSyncManager.getInstance().setUploadEnabled(true);
			}
			bookDb.setTransactionSuccessful();
			imported = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bookDb != null && bookDb.inTransaction()) {
				bookDb.endTransaction();
			}
			// The legacy tables are dropped only after every row was copied, so a failed import
			// keeps them.
			if (imported) {
				ReadingDao.getInstance(ctx).dropTable("books");
				ReadingDao.getInstance(ctx).dropTable("lastreads");
				ReadingDao.getInstance(ctx).dropTable("bookmarks");
			}
		}
	}

	private int readDbVersion(Context ctx) {
		// Reads the user version of the NORROBEX database, creating the database if absent.
		SQLiteDatabase db = ctx.openOrCreateDatabase("NORROBEX",
				Context.MODE_PRIVATE, null);
		int version = db.getVersion();
		db.close();
		return version;
	}

	public void importBooks(Context ctx, ImportCallback callback) {
		if (!running) {
			running = true;

			if (ReadingDao.getInstance(ctx).tableExists(ReadingDao.dbPath,
					"books")) {
				importLegacyBooks(ctx);
			}
		}

		if (callback != null) {
			callback.onImportComplete();
		}
	}

	public static interface ImportCallback {

		public void onImportComplete();
	}
}
