/*
 * Runs the bookshelf's cloud sync and builds the in-memory shelf list from the local book
 * database. startSync checks the network and the login, then takes one of three branches. It can
 * upload syncable records (request 4459, answered through SyncCallback), fetch the server's book
 * list page by page (4458) and merge each page into the database, or post the syncable ids (4456).
 * Replies arrive through the DataListener methods, which start the next step and clear the static
 * syncing flag that blocks overlapping runs. The same singleton turns records into BookshelfItem
 * objects, filters them by sort mode and opens a book in the right reader.
 */
package com.norrobex.bookshelf;

import android.app.Activity;
import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.NetworkUtil;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookMenu;
import com.norrobex.protocol.data.BookSummary;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookBagListResponse;
import com.norrobex.protocol.response2.NewestListResponse;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.DateUtil;
import com.app.storage.StorageUtil;
import com.jb.cache.AppStorage;
import com.jb.pagecache.BookFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncManager implements DataListener {

	private static CloudSyncManager instance = null;
	/**
	 * Reused request for the id post in uploadDeletedIds; finish spots the end of a sync by
	 * comparing against this exact instance.
	 */
	private BaseRequest netRequest = new BaseRequest(4456);
	Activity activity;
	ShelfActionListener syncView;
	boolean showTips = false;
	/**
	 * Rebuilt by refreshShelfItems and returned as is by getShelfItems, so callers holding it see
	 * later rebuilds in place.
	 */
	private List<BookshelfItem> shelfItems = new ArrayList<BookshelfItem>();
	
	/**
	 * Set to 0, 1 or 2 by startSync to record which of its three branches ran last.
	 */
	private static int syncState = -1;
	/**
	 * True from startSync until a branch ends, and startSync returns at once while it is set. It
	 * is public so SyncCallback can reset it.
	 */
	public static boolean syncing = false;
	/**
	 * Per-user marker held only in memory and keyed by user id; needsFullSync treats any value
	 * other than "NO" as needing the paged download.
	 */
	private static HashMap<String, String> uploadFlags = null;

	private CloudSyncManager() {
	}

	/**
	 * Creates the single instance on the first call; every later call returns that same object.
	 */
	public static CloudSyncManager getInstance() {
		if (instance == null)
			instance = new CloudSyncManager();

		return instance;
	}

	public static boolean isSyncable(BookRecord record) {
		if (record == null)
			return false;

		return isSyncableType(record.flag);
	}

	/**
	 * Flags 6, 7 and 8 are syncable; any other flag, including the default 0, is not.
	 */
	private static boolean isSyncableType(int type) {
		switch (type) {
		case 0x6:
		case 0x7:
		case 0x8:
			return true;
		}
		return false;
	}

	public static boolean hasChapterUpdate(BookRecord record) {
		// A nonzero chapterId marks a pending update; toBookshelfItem applies a similar test
		// (chapterId > 0) when it sets hasNew.
		return record != null && record.chapterId != 0;
	}

	public static boolean isUploadEnabled() {
		// Per-user setting that defaults to false. setUploadEnabled writes the same key, and
		// SyncCallback turns it off after an upload succeeds.
		return LocalSettingStore.getInstance().getBoolean("uploadNetBook_" + AppConfig.getUserId(), false);
	}

	/**
	 * True when there is no user id, no flags at all, no flag for this user, or a flag other than
	 * "NO". Only setUploadFlag(false) for the current user makes it false.
	 */
	public static boolean needsFullSync() {
		if (AppConfig.getUserId() == null || AppConfig.getUserId().equals(""))
			return true;
		else if (uploadFlags == null || uploadFlags.isEmpty())
			return true;

		if (!uploadFlags.containsKey(AppConfig.getUserId()))
			return true;
		else {
			if (!uploadFlags.get(AppConfig.getUserId()).equals("NO")) {
				return true;
			}
			return false;
		}
	}

	public static void setUploadFlag(boolean enabled) {
		if (uploadFlags == null)
			uploadFlags = new HashMap<String, String>();

		uploadFlags.put(AppConfig.getUserId(), enabled ? "YSE" : "NO");
	}

	/**
	 * Walks the records from last to first and collects every syncable one except flag 8 into a
	 * JSON array, then posts it as datas with ac=1 and autoCloud=0.
	 */
	private synchronized void uploadCloudBooks() {
		List<BookRecord> records = BookDao.getInstance().getAll();
		JSONArray activeBooks = new JSONArray();

		int count = records.size();

		if (count > 0) {
			for (int i = count - 1; i >= 0; i--) {
				BookRecord record = records.get(i);

				if (record != null) {
					if (CloudSyncManager.isSyncable(record) && record.flag != 8) {
						JSONObject item;
						try {
							item = new JSONObject();
							// For syncable records the path holds the server book id, so it is
							// sent as bookid; chapterId and charIndex go out as pid and fwi.
							item.put("bookid", record.path);
							item.put("updatetime", DateUtil.formatDate((record.addedDate)));
							if (record != null) {
								item.put("pid", record.chapterId);
								item.put("fwi", record.charIndex);
							}
							activeBooks.put(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// 没有可上传的书籍时发送一个空条目
		if (activeBooks.length() == 0) {
			JSONObject placeholder = new JSONObject();
			try {
				// JSONObject.put with a null value removes the key, so the placeholder serialises
				// as an empty object {} and the array still has one entry.
				placeholder.put("bookid", null);
				placeholder.put("updatetime", null);
				activeBooks.put(placeholder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (activeBooks.length() > 0) {
			BaseRequest request = new BaseRequest(4459);
			request.putIntParam("ac", 1);
			request.putIntParam("autoCloud", 0);
			request.putPostParam("datas", activeBooks.toString());
			// SyncCallback handles the reply. On success it clears the upload setting and then
			// either restarts the sync or posts the id list.
			request.setListener(new SyncCallback(this), true);
			request.execute();
			// The uploading tip shows only when the request manager's network type is not -1.
			int netType = RequestManager.getInstance().getNetworkType();
			if (showTips && activity != null && netType != -1 && syncView != null) {
				syncView.onItemAction(2, activity.getString(R.string.tips_uploading));
			}
		} else {
			if (syncView != null) {
				syncView.onItemAction(1, "");
			}
			syncing = false;
		}
	}

	/**
	 * With a logged-in user, asks for page 1 of the server book list; with none, ends the sync at
	 * once.
	 */
	private void uploadLocalOnly() {
		if (AppConfig.getUserId() != null && AppConfig.getUserId().length() != 0) {
			getInstance().requestUploadPage(1);
		} else {
			if (syncView != null) {
				syncView.onItemAction(1, "");
			}
			syncing = false;
		}
	}

	/**
	 * 获取所有不参与云同步的书籍
	 */
	private List<BookRecord> getUploadableBooks() {
		List<BookRecord> list = BookDao.getInstance().getAll();
		int size = list.size();
		// The index moves on only when nothing was removed, because remove shifts the next record
		// into slot i; size is read again after each removal.
		for (int i = 0; i < size;) {
			BookRecord record = list.get(i);
			if (CloudSyncManager.isSyncable(record)) {
				list.remove(record);
				size = list.size();
			} else {
				i++;
			}
		}
		return list;
	}

	/**
	 * Joins the path of every syncable record with a trailing comma, so paths 12 and 34 give
	 * "12,34,". It posts that as bookids on the shared netRequest, and finish ends the sync once
	 * the request completes.
	 */
	final void uploadDeletedIds() {
		List<BookRecord> bookList = BookDao.getInstance().getAll();
		String deleteIds = "";
		for (BookRecord record : bookList) {
			if (CloudSyncManager.isSyncable(record)) {
				deleteIds = deleteIds + record.path + ",";
			}
		}

		netRequest.putPostParam("bookids", deleteIds);
		netRequest.setListener(this, true);
		netRequest.execute();
	}

	/**
	 * Order matters here. The view hears that sync started (action 0) before any check, and every
	 * early exit sends action 1 and clears syncing so a later call can run. An empty shelf is
	 * rebuilt first so there is something to show.
	 */
	public synchronized void startSync(Activity activity, boolean showTips) {
	    
	    if(syncing)
	        return;
	    
		this.showTips = showTips;
		this.activity = activity;
		if (getShelfCount() == 0)
			notifyRefresh(true);
		if (syncView != null)
			syncView.onItemAction(0, "");
		syncing = true;
		int networkType = NetworkUtil.getNetworkType(RequestManager.getInstance().getContext());
		// A network type of -1 counts as no connection, and the run stops with a tip.
		if (networkType == -1) {
			if (showTips && activity != null && syncView != null) {
				syncView.onItemAction(2, activity.getString(R.string.net_state_no_well));
			}
			if (syncView != null) {
				syncView.onItemAction(1, "");
			}
			syncing = false;
			return;
		}
		// An empty user id means nobody is logged in, so the run stops with a tip.
		if( AppConfig.getUserId().equals("")){
			if (showTips && activity != null && syncView != null) {
				syncView.onItemAction(2, activity.getString(R.string.bookshelfbussiness_1));
			}
			if (syncView != null) {
				syncView.onItemAction(1, "");
			}
			syncing = false;
			return;
		}
		if (showTips && activity != null && syncView != null) {
			syncView.onItemAction(2, activity.getString(R.string.bookshelfbussiness_2));
		}
		// Branch choice: a pending upload setting comes first, then a missing or non-"NO" per-user
		// flag; otherwise only the id post runs.
		if (CloudSyncManager.isUploadEnabled()) {
			syncState = 0;
			uploadCloudBooks();
		} else if (CloudSyncManager.needsFullSync()) {
			syncState = 1;
			uploadLocalOnly();
		} else {
			syncState = 2;
			uploadDeletedIds();
		}
	}



	/**
	 * The cache folder is the external root plus the files path plus time, so time 3 gives a
	 * folder name ending in 3. The folder is created if missing and emptied on a background
	 * thread. With no external root, the view gets a tip instead. Exceptions are printed and
	 * swallowed.
	 */
	public void clearCache(Context context, int time) {
		try {
			String sdcardPath = StorageUtil.getExternalRoot();
			if (sdcardPath == null) {
				if (context != null && syncView != null) {
					syncView.onItemAction(2, context.getString(R.string.no_sdcard_can_not_del));
				}
			} else {
				File folder = getCacheDir(sdcardPath, time);
				String filePath = folder.getAbsolutePath();
				new LocalCacheCleaner(this, folder, filePath).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File getCacheDir(String filePath, int size) {
		String dir = filePath + AppStorage.getFilesPath() + size;
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}


	public void setSyncView(ShelfActionListener listener) {
		syncView = listener;
	}


	@Override
	public void notNetConnection(BaseRequest req) {
		int funId = req.getFunId();

		// A failed page request (4458) ends the sync. A failed id post (4456) only notifies the
		// view and leaves syncing as it is.
		if (funId == 4458) {
			if (syncView != null) {
				syncView.onItemAction(1, "下行网络错误");
			}
			syncing = false;
		} else if (funId == 4456) {
			if (syncView != null) {
				syncView.onItemAction(1, "请求最新章节网络错误");
			}
		}
	}

	/**
	 * For each server menu, finds the syncable record whose numeric path equals the menu's book
	 * id. If that record's offset is below the menu id, the offset is updated to the menu id with
	 * flag 6. For example, offset 10 and menu id 12 becomes 12, while an offset of 12 or more is
	 * left alone.
	 */
	private void handleSyncResponse(NewestListResponse response) {
		List<BookMenu> menuList = response.getItems();
		List<BookRecord> bookList = BookDao.getInstance().getAll();
		for (BookMenu menu : menuList) {
			for (BookRecord record : bookList) {
				// Only syncable records hold a server id in path; local books hold a file path.
				if (!isSyncable(record))
					continue;
				// Integer.parseInt throws NumberFormatException if a syncable record's path is not
				// numeric.
				int recordId = Integer.parseInt(record.path);
				if (recordId == menu.getBookId() && record.offset < menu.getMenuId()) {
					BookDao.getInstance().updateOffset(menu.getBookId() + "", menu.getMenuId(), 6);
					break;
				}
			}
		}
	}

	private void handleUploadResponse(ProtocolElement element) {
		// Merges each page, then asks for currentPage + 1 until the last page, so page 2 of 3 asks
		// for page 3. Only after the last page is the per-user flag set to "NO", which makes
		// needsFullSync false, and then the id post follows.
		BookBagListResponse response = (BookBagListResponse) element;
		CloudSyncManager.getInstance().mergeServerBooks(response.getItems());
		int currentPage = response.getCurrentPage();
		int totalPage = response.getTotalPage();
		if (currentPage < totalPage) {
			requestUploadPage(currentPage + 1);
			return;
		}

		CloudSyncManager.setUploadFlag(false);

		if (showTips && activity != null && syncView != null) {
			syncView.onItemAction(2, activity.getString(R.string.tips_uploaded));
		}
		uploadDeletedIds();
	}

	/**
	 * 判断是否已在书架列表中
	 */
	private boolean containsItem(BookshelfItem item, List<BookshelfItem> list) {
	    // Duplicates are judged by chapterId alone, which toBookshelfItem fills from
	    // record.sourceId.
	    int size;
		if ((size = list.size()) > 0) {
			for (int i = 0; i < size; i++)
				if (list.get(i).getChapterId() == item.getChapterId())
					return true;
		}
		return false;
	}

	private void requestUploadPage(int page) {
		BaseRequest req = new BaseRequest(4458);
		req.putPostParam("pn", "" + page);
		req.setListener(this, true);
		RequestManager.getInstance().execute(req);
	}

	private boolean shouldUploadBook(int sort, int flag, BookRecord record) {
		// Shelf filter by sort mode. Sort 1 keeps non-type-1 items whose ggNum equals the user id,
		// sort 2 keeps only type-1 items, and any other sort keeps both. In the "sgl" product a
		// ggNum of "999" is kept whatever the sort.
		boolean result = false;
		if ("sgl".equals(AppConfig.getProductType()) && "999".equals(record.ggNum)) {
			result = true;
		} else if (sort == 1) {
			if (flag != 1 && record.ggNum.equals(AppConfig.getUserId())) {
				result = true;
			}
		} else if (sort == 2) {
			if (flag == 1) {
				result = true;
			}
		} else if (flag != 1 && record.ggNum.equals(AppConfig.getUserId()) || flag == 1) {
			result = true;
		}

		return result;
	}

	/**
	 * 重新生成书架列表，返回线上书籍的编号（以逗号分隔）
	 */
	private String refreshShelfItems(int sort) {
		// Clearing first makes every call a full rebuild, so duplicates are checked only within
		// this pass.
		shelfItems.clear();
		List<BookRecord> records = BookDao.getInstance().getAll();
		String onlineIds = "";
		for (BookRecord record : records) {
			BookshelfItem item = toBookshelfItem(record);
			if (item != null) {
				boolean online = item.isOnlineBook();
				if (shouldUploadBook(sort, item.getType(), record) && !containsItem(item, shelfItems)) {
					// Online items append their numeric bookType, so ids 5 and then 9 give "5,9,";
					// other items join the list without changing the string.
					onlineIds = online ? onlineIds + item.getBookType() + "," : onlineIds;
					shelfItems.add(item);
				}
			}
		}
		return onlineIds;
	}

	public synchronized void mergeServerBooks(List<BookSummary> list) {
		// For each server summary, a missing or empty update time becomes a fixed early date.
		// Unknown ids are inserted with flag 6, and ids whose server time is after the local added
		// date are fully updated. The rest only get their name refreshed.
		Iterator<BookSummary> iterator = list.iterator();
		while (iterator.hasNext()) {
			BookSummary summary = iterator.next();
			int expectedBookId = summary.getBookId();
			String updateTimeStr = summary.getUpdateTime();

			if (null == updateTimeStr || updateTimeStr.length() == 0) {
				updateTimeStr = "2000-01-01 01:01:01";
			}
			Date serverUpdateTime = DateUtil.parseDate(updateTimeStr);
			BookRecord record = BookDao.getInstance().getBookById(expectedBookId);
			Date localAddedDateTime = null;
			if (record == null) {
				// If the date cannot be parsed, the inserted record gets epoch time 0.
				if (serverUpdateTime == null) {
					localAddedDateTime = new Date(0);
				} else {
					localAddedDateTime = serverUpdateTime;
				}
				BookDao.getInstance().insertBook(expectedBookId, 0x06, summary.getBookName(), summary.getPid(), summary.getFreeWordIndex(), localAddedDateTime, summary.getImgId());
			} else if (serverUpdateTime != null && serverUpdateTime.after(record.addedDate)) {
				BookDao.getInstance().updateBook(summary.getBookName(), expectedBookId, 0x06, summary.getPid(), summary.getFreeWordIndex(), serverUpdateTime);
			} else {
				BookDao.getInstance().updateName(expectedBookId + "", summary.getBookName(), 0x06);
			}
		}
	}

	
	
	public void notifyRefresh(boolean total) {
		// With total true the shelf list is rebuilt using the configured sort before the view
		// redraws; with false the view only redraws.
		if (total) {
			CloudSyncManager.getInstance().refreshShelfItems(AppConfig.shelfSortType);
		}
		if (syncView != null) {
			syncView.onRefresh();
		}
	}

	/**
	 * Matches on bookType, which holds the numeric id parsed from the record path for online
	 * items.
	 */
	public boolean containsBookId(int bookId) {
		if (null != shelfItems) {
			Iterator<BookshelfItem> iterator = shelfItems.iterator();
			while (iterator.hasNext()) {
				BookshelfItem shelfItem = iterator.next();
				if (shelfItem.getBookType() == bookId)
					return true;
			}

		}
		return false;
	}

	
	public boolean openBook(Activity activity, BookshelfItem item) {
		boolean opened;
		// Types 2, 3 and 4 go to the online reader; any other type needs its file to exist, and a
		// missing local file returns false.
		if (item.isOnlineBook() || item.isNetBook())
			opened = openOnlineBook(activity, item);
		else
			opened = openLocalBook(activity, item);
		return opened;

	}

	private boolean openLocalBook(Activity activity, BookshelfItem item) {
		boolean opened = false;
		String localFilePath = item.getFilePath();
		if (new File(localFilePath).exists()) {
			BookReadActivity.openLocal(activity, item.getBookType(), localFilePath, BookFile
					.getFormatByExtension(localFilePath), item.getFileSize(), item.getPid(), 0,
					item.getStatus(), -2.0F);
			opened = true;
		}
		return opened;
	}

	private boolean openOnlineBook(Activity activity, BookshelfItem item) {
		if (item == null) {
			return false;
		}
		// Type 4 items open through openObleTec and types 2 and 3 through openNet, both with the
		// same arguments.
		if (item.getType() == 4) {
			BookReadActivity.openObleTec(activity, item.getBookType(), item.getChapterId(), item
					.getBookId(), item.getFileSize(), item.getStatus());
		} else {
			BookReadActivity.openNet(activity, item.getBookType(), item.getChapterId(), item
					.getBookId(), item.getFileSize(), item.getStatus());
		}
		return true;
	}
	
	
	

	public List<BookshelfItem> getShelfItems() {
		return shelfItems;
	}


	public int getShelfCount() {
		return shelfItems==null?0:shelfItems.size();
	}
	
	
	public void setUploadEnabled(boolean enabled) {
		LocalSettingStore.getInstance().putBoolean("uploadNetBook_" + AppConfig.getUserId(), enabled);
	}	
	
	private BookshelfItem toBookshelfItem(BookRecord record) {

		// Flags 8 and 16 give null, so they never reach the shelf. Record fields map across names:
		// name becomes bookId, coverImage becomes title, chapterId becomes fileSize and sourceId
		// becomes chapterId. Flag 6 becomes type 3, 7 becomes 2, 9 becomes 4, and any other flag
		// becomes local type 1.
		boolean flag = true;
		BookshelfItem item = null;
		int type = record.flag;// 取书本的状态
		if ((type != 8) && (type != 16)) {
			item = new BookshelfItem();
			item.setBookId(record.name);
			item.setUpdateTime(record.addedDate);
			item.setFilePath(record.path);
			item.setStatus(record.charIndex);
			item.setFileSize(record.chapterId);
			item.setPid(record.segmentId);
			item.setTitle(record.coverImage);
			try {
				item.setChapterId(record.sourceId);
				if (type == 6) {  // 线上
					item.setHasNew(record.chapterId > 0 ? flag : false);
					// Progress is stored as a fraction and shown as a percentage, so 0.42 becomes
					// 42. A ggNum of "999" preselects the item, and a listing in NewChapterStore
					// locks it.
					item.setProgress((int) (100F * record.progress));
					item.setBookType(Integer.parseInt(record.path));
					item.setType(3);
					if("999".equals(record.ggNum)){
						item.setSelected(true);
					}
					item.setFwi(record.offset);
					item.setLocked(NewChapterStore.getInstance().containsBookId(record.path));
				}else if (type == 7) { // 线上
					item.setHasNew(record.chapterId > 0 ? flag : false);
					item.setBookType(Integer.parseInt(record.path));
					item.setType(2);
					item.setFwi(record.offset);
					item.setLocked(false);
				}else if (type == 9) { // 移动
					item.setHasNew(record.chapterId > 0? flag : false);
					item.setType(4);
					item.setProgress((int) (100F * record.progress));
					item.setBookType(Integer.parseInt(record.path));
					item.setLocked(false);
					if("999".equals(record.ggNum)){
						item.setSelected(true);
					}
				} else { // 本地
					item.setBookType(record.sourceId);
					float progress = record.progress;
					// A local progress of exactly -1 clears hasNew, and any negative progress is
					// clamped to 0 before scaling.
					item.setHasNew(progress == -1F ? false : flag);
					item.setProgress((int) (100F * (progress < 0.0F ? 0.0F : progress)));
					item.setType(1);
					item.setLocked(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}	

	public List<BookRecord> getUploadableList() {
		return getUploadableBooks();
	}

	@Override
	public void error(BaseRequest req) {
		notNetConnection(req);
	}
	
	@Override
	public void finish(BaseRequest req) {
		// Only the shared id-post request ends the sync here; other requests end through
		// handleData or SyncCallback.
		if (req == netRequest) {
			if (showTips && activity != null && syncView != null) {
				syncView.onItemAction(2, activity.getString(R.string.tips_uploaded));
			}
			if (syncView != null) {
				syncView.onItemAction(1, "");
			}
			syncing = false;
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
	
	@Override
	public void handleData(BaseRequest baseRequest, ProtocolElement element) {
		// Routes by reply type. A book-bag page continues the paged download and a newest list
		// updates offsets. Anything else reports action 1 and clears syncing, but only when a view
		// is attached.
		if (element == null){
			return;
		}
		if (element instanceof BookBagListResponse) {
			handleUploadResponse(element);
		} else if (element instanceof NewestListResponse) {
			handleSyncResponse((NewestListResponse) element);
		} else {
			if (syncView != null) {
				syncView.onItemAction(1, "下行完成");
				syncing = false;
			}
		}
	}

}
