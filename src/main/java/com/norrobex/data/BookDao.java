package com.norrobex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norrobex.AppConfig;
import com.norrobex.protocol.data.ItemInfo;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.search.JsonHotWord;
import com.norrobex.search.StreamHotWord;
import com.jb.reader.model.MarkedBook;
import com.jb.reader.model.ReadMark;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jb.activity.mbook.business.push.PopupWindowInfo;

/**
 * The app's own database: shelf books, bookmarks, notes, search words, popups and red-dot keys.
 * Online books keep their server id as text in path; local books keep the file path there. The
 * local id (row id) is given to BookRecord as both id and sourceId.
 */
public class BookDao {

	private static final String DB_NAME = "norrobex_books.db";
	private static final int DB_VERSION = 1;

	private static final String BOOK_COLUMNS = "_id,name,path,flag,type,cover,author,chapter_id,char_index,"
			+ "segment_id,progress,newest_menu,gg_num,update_time,status";

	private static BookDao instance = null;

	SQLiteDatabase db;
	SQLiteStatement hotSearchInsertStatement;
	SQLiteStatement keywordUpdateStatement;
	SQLiteStatement keywordInsertStatement;

	private OpenHelper helper;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/** Local id of the book being read; saveProgress and the short addBookmark write to it. */
	private long currentBookId = -1;

	private BookDao() {
	}

	public static synchronized BookDao getInstance() {
		if (instance == null) {
			instance = new BookDao();
		}
		return instance;
	}

	public synchronized void init(Context ctx) {
		if (db == null || !db.isOpen()) {
			helper = new OpenHelper(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
			db = helper.getWritableDatabase();
		}
	}

	static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, flag INTEGER,"
					+ " type INTEGER DEFAULT 0, cover TEXT, author TEXT, chapter_id INTEGER DEFAULT 0,"
					+ " char_index INTEGER DEFAULT 0, segment_id INTEGER DEFAULT -1, progress REAL DEFAULT -1,"
					+ " newest_menu INTEGER DEFAULT 0, gg_num TEXT, update_time INTEGER, status INTEGER DEFAULT 0,"
					+ " chapter_name TEXT, read_seconds INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, text TEXT,"
					+ " time INTEGER, chapter_id INTEGER, char_index INTEGER, segment_id INTEGER, progress REAL)");
			db.execSQL("CREATE TABLE notes (noteId INTEGER PRIMARY KEY AUTOINCREMENT, bookId TEXT, pId INTEGER,"
					+ " segId INTEGER, beginIndex INTEGER, endIndex INTEGER, charIndexInChapter INTEGER,"
					+ " colorType INTEGER, content TEXT, noteTime INTEGER, remark TEXT, percent REAL, lineType INTEGER)");
			db.execSQL("CREATE TABLE HotSearch (name TEXT UNIQUE, type INTEGER, hot INTEGER, code INTEGER, py TEXT)");
			db.execSQL("CREATE TABLE SearchKeyWord (name TEXT UNIQUE, flag INTEGER, weight INTEGER, code INTEGER, py TEXT)");
			db.execSQL("CREATE TABLE popups (id INTEGER PRIMARY KEY, display_type INTEGER, image_url TEXT,"
					+ " image_action TEXT, left_text TEXT, right_text TEXT, left_action TEXT, right_action TEXT,"
					+ " shown INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE dot_keys (key TEXT PRIMARY KEY, time INTEGER)");
			db.execSQL("CREATE INDEX books_path ON books (path)");
			db.execSQL("CREATE INDEX notes_book ON notes (bookId)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	// ---------------------------------------------------------------- books

	private static String userId() {
		String gg = AppConfig.getUserId();
		return gg == null ? "" : gg;
	}

	private BookRecord readRecord(Cursor c) {
		BookRecord r = new BookRecord((byte) 0);
		r.id = c.getInt(0);
		r.sourceId = r.id;
		r.name = c.getString(1);
		r.path = c.isNull(2) ? "" : c.getString(2);
		r.flag = c.getInt(3);
		r.type = c.getInt(4);
		r.coverImage = c.getString(5);
		r.author = c.getString(6);
		r.chapterId = c.getInt(7);
		r.charIndex = c.getInt(8);
		r.segmentId = c.getInt(9);
		r.progress = c.getFloat(10);
		r.offset = c.getInt(11);
		r.ggNum = c.isNull(12) ? "" : c.getString(12);
		r.addedDate = c.isNull(13) ? new Date(0) : new Date(c.getLong(13));
		r.status = c.getInt(14);
		return r;
	}

	private List<BookRecord> queryBooks(String where, String[] args) {
		List<BookRecord> list = new ArrayList<BookRecord>();
		Cursor c = db.rawQuery("SELECT " + BOOK_COLUMNS + " FROM books"
				+ (where != null ? " WHERE " + where : "") + " ORDER BY update_time DESC, _id DESC", args);
		try {
			while (c.moveToNext()) {
				list.add(readRecord(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private BookRecord queryBook(String where, String... args) {
		List<BookRecord> list = queryBooks(where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	private ContentValues toValues(BookRecord r) {
		ContentValues v = new ContentValues();
		v.put("name", r.name);
		v.put("path", r.path);
		v.put("flag", r.flag);
		v.put("type", r.type);
		v.put("cover", r.coverImage);
		v.put("author", r.author);
		v.put("chapter_id", r.chapterId);
		v.put("char_index", r.charIndex);
		v.put("segment_id", r.segmentId);
		v.put("progress", r.progress);
		v.put("newest_menu", r.offset);
		v.put("gg_num", r.ggNum != null ? r.ggNum : userId());
		v.put("update_time", (r.addedDate != null ? r.addedDate : new Date()).getTime());
		v.put("status", r.status);
		return v;
	}

	/** Inserts the record as a new row and returns its local id. */
	public synchronized long addBook(BookRecord record) {
		return db.insert("books", null, toValues(record));
	}

	/** Puts an online book on the shelf (flag 6). */
	public long addBook(int bookId, String name, String cover) {
		return addBook(bookId, name, cover, 6);
	}

	/** Adds an online book with the given flag and returns its local id. */
	public synchronized long addBook(int bookId, String name, String cover, int flag) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("path", String.valueOf(bookId));
		v.put("flag", flag);
		v.put("cover", cover);
		v.put("gg_num", userId());
		v.put("update_time", System.currentTimeMillis());
		return db.insert("books", null, v);
	}

	public long addBookWithState(int bookId, String name, String cover, int flag) {
		return addBook(bookId, name, cover, flag);
	}

	public long addRecord(int bookId, String name, String cover, int flag) {
		return addBook(bookId, name, cover, flag);
	}

	public long insertRecord(int bookId, String name, String cover, int flag) {
		return addBook(bookId, name, cover, flag);
	}

	public long insertRecord(BookRecord record) {
		return addBook(record);
	}

	/** Adds a book taken from the cloud shelf: pid and fwi are its reading position. */
	public synchronized long insertBook(int bookId, int flag, String name, int pid, int fwi, Date date, String imgId) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("path", String.valueOf(bookId));
		v.put("flag", flag);
		v.put("cover", imgId);
		v.put("chapter_id", pid);
		v.put("char_index", fwi);
		v.put("gg_num", userId());
		v.put("update_time", (date != null ? date : new Date()).getTime());
		return db.insert("books", null, v);
	}

	/** Saves an imported local book unless one with the same path is already there. */
	public synchronized long saveBook(BookRecord record) {
		BookRecord old = queryBook("path = ? AND flag = ?", record.path, String.valueOf(record.flag));
		if (old != null) {
			return old.id;
		}
		long id = addBook(record);
		record.id = (int) id;
		record.sourceId = (int) id;
		return id;
	}

	public long saveRecord(BookRecord record) {
		return saveBook(record);
	}

	/** A new, unsaved record of a local file; the flag is its file format. */
	public BookRecord createRecord(String name, String path, int fileType) {
		BookRecord record = new BookRecord(name, path, fileType);
		record.ggNum = userId();
		return record;
	}

	public BookRecord findBook(int bookId) {
		return queryBook("path = ? AND flag > 4", String.valueOf(bookId));
	}

	public BookRecord findRecord(int bookId) {
		return findBook(bookId);
	}

	/** The record of an online book, found by its server id. */
	public BookRecord getBook(int bookId) {
		return findBook(bookId);
	}

	public BookRecord getBookById(int bookId) {
		return findBook(bookId);
	}

	public BookRecord queryByBookId(int bookId) {
		return findBook(bookId);
	}

	/** Finds an online book by server id and makes it the book being read. */
	public synchronized BookRecord findByBookId(int bookId) {
		BookRecord record = findBook(bookId);
		if (record != null) {
			currentBookId = record.id;
		}
		return record;
	}

	public BookRecord findNetBook(int bookId) {
		return queryBook("path = ? AND flag IN (6, 8)", String.valueOf(bookId));
	}

	public BookRecord findCmBook(int bookId) {
		return queryBook("path = ? AND flag = 9", String.valueOf(bookId));
	}

	/** The record with the given local id; it becomes the book being read. */
	public synchronized BookRecord getBook(long localId) {
		BookRecord record = queryBook("_id = ?", String.valueOf(localId));
		if (record != null) {
			currentBookId = localId;
		}
		return record;
	}

	public BookRecord findByPrimaryKey(long localId) {
		return getBook(localId);
	}

	public BookRecord queryRecord(long localId) {
		return getBook(localId);
	}

	public BookRecord findByKey(long localId) {
		return getBook(localId);
	}

	public synchronized List<BookRecord> getAll() {
		return queryBooks(null, null);
	}

	public List<BookRecord> getAllBooks() {
		return getAll();
	}

	public List<BookRecord> getBooks() {
		return getAll();
	}

	public List<BookRecord> queryRecords() {
		return getAll();
	}

	private synchronized int updateByPath(String bookId, ContentValues v) {
		return db.update("books", v, "path = ?", new String[] { bookId });
	}

	private synchronized int updateById(long localId, ContentValues v) {
		return db.update("books", v, "_id = ?", new String[] { String.valueOf(localId) });
	}

	public int updateBookName(String bookId, String name, int flag) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("flag", flag);
		return updateByPath(bookId, v);
	}

	public int updateName(String bookId, String name, int flag) {
		return updateBookName(bookId, name, flag);
	}

	/** Sets the flag of the record with this local id. */
	public int updateFlag(long localId, int flag) {
		ContentValues v = new ContentValues();
		v.put("flag", flag);
		v.put("gg_num", userId());
		v.put("update_time", System.currentTimeMillis());
		return updateById(localId, v);
	}

	public int updateState(long localId, int flag) {
		return updateFlag(localId, flag);
	}

	public int updateBookType(long localId, int flag) {
		return updateFlag(localId, flag);
	}

	public int updateType(int localId, int flag) {
		return updateFlag(localId, flag);
	}

	/** Stores the newest menu id the server reported for the book. */
	public int updateOffset(String bookId, int menuId, int flag) {
		ContentValues v = new ContentValues();
		v.put("newest_menu", menuId);
		v.put("flag", flag);
		return updateByPath(bookId, v);
	}

	/** Takes the server's reading position of a cloud book. */
	public int updateBook(String name, int bookId, int flag, int pid, int fwi, Date date) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("flag", flag);
		v.put("chapter_id", pid);
		v.put("char_index", fwi);
		v.put("update_time", (date != null ? date : new Date()).getTime());
		return updateByPath(String.valueOf(bookId), v);
	}

	public int updateCover(String bookId, String cover, int flag) {
		ContentValues v = new ContentValues();
		v.put("cover", cover);
		return db.update("books", v, "path = ? AND flag = ?", new String[] { bookId, String.valueOf(flag) });
	}

	public int updateReadPosition(int localId, int chapterId, int segmentId) {
		ContentValues v = new ContentValues();
		v.put("chapter_id", chapterId);
		v.put("segment_id", segmentId);
		return updateById(localId, v);
	}

	public int updateLastRead(int localId, Date time) {
		ContentValues v = new ContentValues();
		v.put("update_time", (time != null ? time : new Date()).getTime());
		return updateById(localId, v);
	}

	/** Saves the reading position of the book being read. */
	public synchronized void saveProgress(int chapter, String chapterName, int charIndex, int segment, float progress,
			int seconds) {
		if (currentBookId < 0) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("chapter_id", chapter);
		v.put("chapter_name", chapterName);
		v.put("char_index", charIndex);
		v.put("segment_id", segment);
		v.put("progress", progress);
		v.put("read_seconds", seconds);
		v.put("update_time", System.currentTimeMillis());
		updateById(currentBookId, v);
	}

	// ---------------------------------------------------------------- bookmarks

	public synchronized long addBookmark(ReadMark mark) {
		ContentValues v = new ContentValues();
		v.put("book_id", mark.bookId);
		v.put("text", mark.text);
		v.put("time", (mark.date != null ? mark.date : new Date()).getTime());
		v.put("chapter_id", mark.chapterId);
		v.put("char_index", mark.charIndex);
		v.put("segment_id", mark.segmentId);
		v.put("progress", mark.progress);
		long id = db.insert("bookmarks", null, v);
		mark.id = id;
		return id;
	}

	/** Adds a bookmark to the book being read. */
	public synchronized long addBookmark(int chapter, int charIndex, int time, int segment, float progress,
			String text) {
		if (currentBookId < 0) {
			return -1;
		}
		ReadMark mark = new ReadMark(0L, (int) currentBookId, text, new Date(), chapter, charIndex, progress, segment);
		return addBookmark(mark);
	}

	public synchronized int deleteReadMark(long id) {
		return db.delete("bookmarks", "_id = ?", new String[] { String.valueOf(id) });
	}

	/** The book with its bookmarks, newest first; null when there is no such book. */
	public synchronized MarkedBook loadBookInfo(int localId) {
		BookRecord record = getBook((long) localId);
		if (record == null) {
			return null;
		}
		MarkedBook info = new MarkedBook(localId, record.name, record.author, 0, 0);
		Cursor c = db.rawQuery("SELECT _id,text,time,chapter_id,char_index,progress,segment_id FROM bookmarks"
				+ " WHERE book_id = ? ORDER BY time DESC", new String[] { String.valueOf(localId) });
		try {
			while (c.moveToNext()) {
				info.addMark(new ReadMark(c.getLong(0), localId, c.getString(1), new Date(c.getLong(2)), c.getInt(3),
						c.getInt(4), c.getFloat(5), c.getInt(6)));
			}
		} finally {
			c.close();
		}
		return info;
	}

	public MarkedBook getBookInfo(int localId) {
		return loadBookInfo(localId);
	}

	// ---------------------------------------------------------------- notes

	private static final String NOTE_COLUMNS = "noteId,bookId,pId,segId,beginIndex,endIndex,charIndexInChapter,"
			+ "colorType,content,noteTime,remark,percent,lineType";

	private NoteInfo readNote(Cursor c) {
		NoteInfo n = new NoteInfo(c.getString(1));
		n.setNoteId(c.getInt(0));
		n.setNoteDetails(c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getFloat(11),
				c.getString(8), c.getInt(12));
		n.setColorType(c.getInt(7));
		n.setNoteTime(DbUtils.readDate(c, 9));
		n.setRemark(c.getString(10));
		return n;
	}

	private ArrayList<NoteInfo> queryNotes(String where, String[] args) {
		ArrayList<NoteInfo> list = new ArrayList<NoteInfo>();
		Cursor c = db.rawQuery("SELECT " + NOTE_COLUMNS + " FROM notes WHERE " + where
				+ " ORDER BY pId, segId, beginIndex", args);
		try {
			while (c.moveToNext()) {
				list.add(readNote(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The notes of a book, of one chapter or of all (chapter -1). */
	public synchronized List<NoteInfo> getNotes(String bookId, int chapter) {
		if (chapter == -1) {
			return queryNotes("bookId = ?", new String[] { bookId });
		}
		return queryNotes("bookId = ? AND pId = ?", new String[] { bookId, String.valueOf(chapter) });
	}

	private ContentValues toValues(NoteInfo n) {
		ContentValues v = new ContentValues();
		v.put("bookId", n.getBookId());
		v.put("pId", n.getPId());
		v.put("segId", n.getSegId());
		v.put("beginIndex", n.getBeginIndex());
		v.put("endIndex", n.getEndIndex());
		v.put("charIndexInChapter", n.getCharIndexInChapter());
		v.put("colorType", n.getColorType());
		v.put("content", n.getContent());
		v.put("noteTime", (n.getNoteTime() != null ? n.getNoteTime() : new Date()).getTime());
		v.put("remark", n.getRemark());
		v.put("percent", n.getPercent());
		v.put("lineType", n.getLineType());
		return v;
	}

	public synchronized long addNote(NoteInfo note) {
		long id = db.insert("notes", null, toValues(note));
		note.setNoteId((int) id);
		return id;
	}

	/** Rewrites the note found by its book, position and line span. */
	public synchronized int updateNote(NoteInfo note) {
		return db.update("notes", toValues(note), "1 = 1 " + note.buildWhereClause(), null);
	}

	public synchronized int deleteNote(String bookId, int lineType, int pId, int begin, int end) {
		return db.delete("notes", "bookId = ? AND lineType = ? AND pId = ? AND beginIndex = ? AND endIndex = ?",
				new String[] { bookId, String.valueOf(lineType), String.valueOf(pId), String.valueOf(begin),
						String.valueOf(end) });
	}

	public synchronized int deleteBookNotes(String bookId) {
		return db.delete("notes", "bookId = ?", new String[] { bookId });
	}

	public synchronized int getNoteCount() {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM notes", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * One item per book that has notes, as NoteListAdapter reads it: name is the book's name,
	 * sortOrder its local id, priority the note count, label the newest note's time in
	 * milliseconds and remark the cover.
	 */
	public synchronized List<ItemInfo> getNoteBooks() {
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		Cursor c = db.rawQuery("SELECT b._id, b.name, COUNT(n.noteId), MAX(n.noteTime), b.cover FROM notes n"
				+ " JOIN books b ON n.bookId = CAST(b._id AS TEXT) GROUP BY b._id ORDER BY MAX(n.noteTime) DESC", null);
		try {
			while (c.moveToNext()) {
				ItemInfo item = new ItemInfo();
				item.sortOrder = c.getInt(0);
				item.name = c.getString(1);
				item.priority = c.getInt(2);
				item.label = String.valueOf(c.getLong(3));
				item.remark = c.getString(4);
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The newest note that holds this text, or null. */
	public synchronized NoteInfo getByText(String text) {
		ArrayList<NoteInfo> list = queryNotes("content = ? OR remark = ?", new String[] { text, text });
		NoteInfo newest = null;
		for (NoteInfo n : list) {
			if (newest == null || (n.getNoteTime() != null
					&& (newest.getNoteTime() == null || !n.getNoteTime().before(newest.getNoteTime())))) {
				newest = n;
			}
		}
		return newest;
	}

	// ---------------------------------------------------------------- red-dot keys

	/** How many times the key was recorded (0 while its dot is still to be shown). */
	public synchronized int queryByKey(String key) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM dot_keys WHERE key = ?", new String[] { String.valueOf(key) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Records the key as seen and returns its count afterwards. */
	public synchronized int queryById(String key) {
		if (key == null || key.length() == 0) {
			return 0;
		}
		ContentValues v = new ContentValues();
		v.put("key", key);
		v.put("time", System.currentTimeMillis());
		db.insertWithOnConflict("dot_keys", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		return queryByKey(key);
	}

	// ---------------------------------------------------------------- popups

	/** Stores the popups not seen before and returns how many were new. */
	public synchronized int saveAll(List<PopupWindowInfo> list) {
		int added = 0;
		for (PopupWindowInfo info : list) {
			ContentValues v = new ContentValues();
			v.put("id", info.getId());
			v.put("display_type", info.getDisplayType());
			v.put("image_url", info.getImageUrl());
			v.put("image_action", info.getImageAction());
			v.put("left_text", info.getLeftText());
			v.put("right_text", info.getRightText());
			v.put("left_action", info.getLeftAction());
			v.put("right_action", info.getRightAction());
			if (db.insertWithOnConflict("popups", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
				added++;
			}
		}
		return added;
	}

	/** The popups not shown yet, oldest first. */
	public synchronized List<PopupWindowInfo> getPendingPopups() {
		List<PopupWindowInfo> list = new ArrayList<PopupWindowInfo>();
		Cursor c = db.rawQuery("SELECT id,display_type,image_url,image_action,left_text,right_text,left_action,"
				+ "right_action FROM popups WHERE shown = 0 ORDER BY id", null);
		try {
			while (c.moveToNext()) {
				PopupWindowInfo info = new PopupWindowInfo();
				info.setId(c.getInt(0));
				info.setDisplayType(c.getInt(1));
				info.setImageUrl(c.getString(2));
				info.setImageAction(c.getString(3));
				info.setLeftText(c.getString(4));
				info.setRightText(c.getString(5));
				info.setLeftAction(c.getString(6));
				info.setRightAction(c.getString(7));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void markShown(PopupWindowInfo info) {
		ContentValues v = new ContentValues();
		v.put("shown", 1);
		db.update("popups", v, "id = ?", new String[] { String.valueOf(info.getId()) });
	}

	// ---------------------------------------------------------------- search words

	/** Stores the hot words (StreamHotWord) in the background. */
	public void saveHotWords(List items) {
		worker.execute(new HotSearchInsertTask(this, items));
	}

	/** Stores or updates the keywords (JsonHotWord) in the background. */
	public void saveKeywords(List keywords) {
		worker.execute(new SearchKeywordSaveTask(this, keywords));
	}

	/** 1 when the keyword is stored, 0 when not, -1 when the lookup failed. */
	synchronized int checkKeyword(String name) {
		if (name == null) {
			return -1;
		}
		try {
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM SearchKeyWord WHERE name = ?", new String[] { name });
			try {
				return c.moveToFirst() && c.getInt(0) > 0 ? 1 : 0;
			} finally {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Hot words whose pinyin initials start with the letter, hottest first. */
	public synchronized List<StreamHotWord> queryStreamHotWords(char initial) {
		List<StreamHotWord> list = new ArrayList<StreamHotWord>();
		Cursor c = db.rawQuery("SELECT name,type,hot,code,py FROM HotSearch WHERE py LIKE ? ORDER BY hot DESC",
				new String[] { initial + "%" });
		try {
			while (c.moveToNext()) {
				list.add(new StreamHotWord(0, c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getString(4)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Keywords whose pinyin starts with the letter, heaviest first. */
	public synchronized List<JsonHotWord> queryJsonHotWords(char initial) {
		List<JsonHotWord> list = new ArrayList<JsonHotWord>();
		Cursor c = db.rawQuery("SELECT name,flag,weight,code,py FROM SearchKeyWord WHERE py LIKE ? ORDER BY weight DESC",
				new String[] { initial + "%" });
		try {
			while (c.moveToNext()) {
				JSONObject json = new JSONObject();
				try {
					json.put("name", c.getString(0));
					json.put("flag", c.getInt(1));
					json.put("weight", c.getInt(2));
					json.put("code", c.getInt(3));
					json.put("py", c.getString(4));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.add(new JsonHotWord(json));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
