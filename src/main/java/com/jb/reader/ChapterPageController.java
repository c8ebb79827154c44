/*
 * Runs the online chapter reader. It builds chapter request urls and serves each chapter from a
 * local encrypted file when one exists, or over HTTP when none does. An HTTP response goes through
 * readChapterHeader and handleChapterResult, then sendProtocolStream, and the resulting content
 * element comes back through onResponse(ProtocolElement). That element becomes a PageItem, which
 * ShowPageTask shows on the UI thread. Shared state includes recentChapters (a window of up to ten
 * adjacent chapter indexes with their request urls), chapterHeaders (neighbor values per chapter)
 * and totalChapters/freeChapters from the latest header; release and closeReader clear it. Showing
 * a chapter also prefetches the next chapter that has no local file.
 */
package com.jb.reader;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.bookshelf.BookshelfItem;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.bookshelf.NewChapterStore;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.feedialog.FeeListDialog;
import com.norrobex.net.HttpRequestTask;
import com.norrobex.net.ResponseStream;
import com.norrobex.overseas.R;
import com.norrobex.update.UpdateDialog;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.ProtocolHandler;
import com.norrobex.protocol.ProtocolListener;
import com.norrobex.protocol.ResponseCodes;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookContentResponse;
import com.norrobex.protocol.messages.PopupPage;
import com.norrobex.readending.ReadeEndingActivity;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.util.ByteWriter;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;
import com.norrobex.util.XorCipher;
import com.norrobex.view.dialog.DialogActionListener;
import com.jb.autoread.AutoReadController;
import com.jb.cache.AppStorage;
import com.jb.cache.ReadView;
import com.jb.chapter.ChapterManager;
import com.jb.reader.model.PageItem;
import com.app.theme.ThemeBackground;
import com.jb.reader.empty.NullPageSource;
import com.jb.text.HtmlChapterParser;
import com.jb.reader.ui.TextMeasurer;
import com.jb.f.layout.PageRenderer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * Acts as the reader engine and as the callback for HTTP requests, protocol parsing and dialog
 * actions, so most entry points arrive here from other threads or dialogs.
 */
public class ChapterPageController extends ReaderController implements
		HttpRequestTask.RequestCallback, ProtocolListener, DialogActionListener {

	/**
	 * One entry of the recent-chapter cache. url holds the request url that loadChapterFromUrl
	 * stored.
	 */
	static class CachedChapter {
		/**
		 * Chapter number of the entry; a request for page 0 is stored as 1.
		 */
		int index;
		String url;

		private CachedChapter() {
		}
	}

	/**
	 * Next and last chapter values from the response header, and the chapter's name.
	 */
	static class ChapterHeader {
		/**
		 * Neighbor values parsed with default 0 when the key is absent; getNeighborChapter and
		 * canTurnPage read only their sign, and clearChapterFlag sets nextChapter to -1.
		 */
		int nextChapter;
		int lastChapter;
		String chapterName;
	}

	/**
	 * Value of the fwi url parameter, -1 meaning none; onResponse writes it into the next content
	 * response's state and resets it.
	 */
	private int pendingFwi = -1;
	protected String bookIdString = "";
	/**
	 * Page source handed to the shared reader; attachLoader points it back at this controller
	 * before installing it.
	 */
	private NullPageSource readerListener = null;
	/**
	 * Set to 1 on load, buy flow and screen switch, and to 0 by release; handleChapterResult
	 * treats a background response arriving while it is 0 as a missing next chapter.
	 */
	protected byte loadState = 1;
	/**
	 * Set by startBuyFlow so the next content response calls addToBookshelf once and clears it.
	 */
	protected boolean pendingRefresh = false;
	/**
	 * Record found by loadChapterSettings; the first content response compares its name with the
	 * response's book name and then clears it.
	 */
	private BookRecord currentRecord = null;

	/**
	 * Both counts are overwritten by every parsed header and fall back to -1 when the key is
	 * absent, so -1 means unknown and disables the last-chapter checks and prefetching.
	 */
	private int totalChapters = -1;
	private int freeChapters = -1; // 免费章节

	FeeListDialog activeDialog = null; // 记录当前活动的dialog

	/**
	 * 主要是用来判断当前的章节进入的章节是付费章节，还是htmlReader
	 */
	private Boolean chargeable = null;

	/**
	 * Nonzero only while sendProtocolStream runs, so onStatusChanged knows which chapter file to
	 * delete.
	 */
	private int pendingPage = 0; // 当前需要处理的章标
	private List<CachedChapter> recentChapters = new ArrayList<CachedChapter>(1); // 已下载章节

	protected HashMap<Integer, ChapterHeader> chapterHeaders = new HashMap<Integer, ChapterHeader>(); // 下载的章节信息，索引：内容

	public ChapterPageController(Activity activity,
			BookReadActivity readActivity, String url) {
		super(activity, readActivity, url);
		this.bookIdString = UrlParams.getString(url, "bookid"); // 书籍ID
		this.bookTitle = UrlParams.getString(url, "bookname"); // 书名
		this.readerListener = new NullPageSource();
		ChapterManager.getInstance().startDownload();
	}

	private void postUiUpdate() {
		activity.runOnUiThread(new InitReaderViewTask(this));
	}

	final void refreshPageView() {
		if (pageView == null) {
			postUiUpdate();
		} else {
			ThemeBackground themeBackground = TextMeasurer.getInstance()
					.getThemeBackground();
			pageView.onThemeChanged(activity, themeBackground);
		}
		reader.onEngineEvent(pageView.getChildAt(0));
		onReaderReady();
	}

	final void attachLoader() {
		readerListener.setPageSource(this);
		com.jb.reader.control.ReaderController.legacyMode = false;
		reader = com.jb.reader.control.ReaderController.getInstance();
		reader.setSource(readerListener);
		reader.setEngine(this);
	}

	final void exitAndJump() {
		release();
		readActivity.jump(sourceParams);
	}

	/**
	 * 通过协议包构造一个PageItem对象
	 * 
	 */
	private PageItem buildPageItem(BookContentResponse response, int bookId) {
		// Start holds the book id and end the chapter index; other methods (canTurnPage,
		// isFirstPage, onTileReady) read the chapter back through getEnd.
		PageItem item = new PageItem();
		item.setStart(bookId);
		item.setEnd(response.getPid());
		item.setDepth(0);
		item.label = response.getPName(); // 章节名称
		item.chapterIndex = response.state; // 同步进度的数值
		if (item.chapterIndex == -1) { // 如果同步进度不存在，则默认为0
			item.chapterIndex = 0;
		}
		item.pageIndex = 0; // 默认在第0页
		boolean html = response.isHtml();
		// Plain content goes in as kind 1; HTML content, and any content of one fixed book id
		// while PageRenderer.debugOutlines is on, is parsed into kind 5.
		if (!html && !(PageRenderer.debugOutlines && response.getBookId() == 224275)) {
			this.chargeable = false;
			item.kind = 1;
			item.payload = response.getContent(); // 内容对象
		} else {
			this.chargeable = true;
			item.kind = 5;
			item.payload = HtmlChapterParser.parse(activity, response.getContent(),
					response.getBookId(), response.getPid());
			// The parsed payload is an array whose slot 0 is a list and slot 2 a list of urls; an
			// empty slot 0 list triggers a toast and deletes the chapter's local file, so
			// tryOpenChapter will not find it next time.
			Object[] parsed = (Object[]) item.payload;
			if (((List<?>) parsed[0]).size() == 0) {
				showToast(activity.getString(R.string.controller_11)
						+ response.getPid()
						+ activity.getString(R.string.controller_12), Toast.LENGTH_SHORT);
				AppStorage.deleteChapter(activity,
						Integer.valueOf(bookIdString), response.getPid());
			}
			// Every url in slot 2 is handed to ImageLoader with the image cache directory.
			preloadUrls((List<String>) parsed[2]);
		}
		return item;
	}

	/**
	 * Returns null for an absent, empty or non-numeric parameter, so callers can tell "not given"
	 * apart from 0.
	 */
	private Integer readIntParam(String url, String name) {
		Integer integer = null;
		String value = UrlParams.getString(url, name);
		if (value == null || value.length() <= 0)
			return integer;
		try {
			integer = Integer.parseInt(value);
			return integer;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return integer;
	}

	/**
	 * 把当前章的内容添加到缓存容器里面去，这里维系一个缓存容器，用来处理章与章拼接
	 * 后的缓存与更新缓存动作
	 */
	private void addRecentChapter(CachedChapter chapter) {
		// Keeps the window contiguous. Example: with [5,6,7], adding 8 gives [5,6,7,8], adding 4
		// gives [4,5,6,7], adding an existing 6 only replaces its url, and adding 12 clears the
		// list to [12].
		if (chapter == null)
			return;
		else {
			int size = recentChapters.size();
			// 第一次加载收据时候，容器中一个章节都没有，直接添加
			if (size == 0) {
				recentChapters.add(chapter);
				return;
			}

			for (int i = 0; i < size; i++) {
				CachedChapter cached = recentChapters.get(i);
				// 更新缓存的章
				if (chapter.index == cached.index) {
					cached.url = chapter.url;
					return;
				}
			}

			// 如果缓存容器的size不为0，检查首章与尾章是否为相连章节。
			CachedChapter first = recentChapters.get(0);
			CachedChapter last = recentChapters.get(size - 1);
			// 往下滑动，把章拼接后加入缓存列表
			if (chapter.index == last.index + 1) {
				// Dropping one entry at the far end before adding caps the window at ten; with
				// [1..10], adding 11 gives [2..11].
				if (size >= 10)
					recentChapters.remove(0); // 如果缓存列表大于10时，把第一章删除
				recentChapters.add(chapter);
				return;
			}
			// 往上滑动，把章拼接后加入缓存列表
			if (chapter.index == first.index - 1) {
				if (size >= 10)
					recentChapters.remove(size - 1);
				recentChapters.add(0, chapter);
				return;
			} else {
				// 不拼接的情况下，只缓存当前章，原因是为了章与章不要拼接
				recentChapters.clear();
				recentChapters.add(0, chapter);
				return;
			}
		}
	}

	/**
	 * A null or empty list does nothing; each url is queued for the image cache.
	 */
	private void preloadUrls(List<String> urls) {
		if (urls != null && urls.size() != 0) {
			for (String url : urls) {
				ImageLoader.getInstance().loadImage(AppConfig.imageCacheDir, url, null,
						false, true);
			}
		}
	}

	/**
	 * Parses stored response bytes through ProtocolCallback rather than through this controller's
	 * own listener methods.
	 */
	private void parseProtocolBytes(byte[] content) {
		DataInputStream dataStream = new DataInputStream(
				new ByteArrayInputStream(content));
		ResponseStream responseStream = new ResponseStream(
				dataStream, false);
		ProtocolHandler
				.handleStream(responseStream, new ProtocolCallback(this));
	}

	/**
	 * Returns true whenever a local chapter file was found, so the caller skips the network. The
	 * cache is not consulted for funid 4021, buyall=1 or the debug book. When openReaderActivity
	 * returns false, the current activity is already the reader, so sourceParams is reset with
	 * buildAutoUrl and the file is parsed on a new thread by StreamLoadTask.
	 */
	private boolean tryOpenChapter(String url, int page) {
		int bookId = 0;
		try {
			// A non-numeric bookIdString falls back to the url's bookid parameter.
			bookId = Integer.valueOf(bookIdString);
		} catch (Exception e) {
			e.printStackTrace();
			bookId = UrlParams.getInt(url, "bookid");
		}
		boolean retValue = false;
		DataInputStream cachedStream = null;
		if (!(PageRenderer.debugOutlines && bookId == 224275)) {
			int funcId = UrlParams.getInt(url, "funid");
			int buyAll = UrlParams.getInt(url, "buyall");
			if (4021 != funcId && buyAll != 1) {
				cachedStream = readCachedChapter(bookTitle, bookId, page);
			}
			// 如果有章节的缓存文件，表示这个章已经缓存了，就直接解析
			if (cachedStream != null) {
				retValue = openReaderActivity(activity, url);
				if (!retValue) {
					this.sourceParams = buildAutoUrl(this.sourceParams);
					new Thread(new StreamLoadTask(this, cachedStream, page,
							url, bookId)).start();
					retValue = true;
				}
			}
		}
		return retValue;
	}

	/**
	 * Reads the response header, which holds two UTF tags, a count, and that many UTF key/value
	 * pairs, then the body. Everything read is copied into the writer so the whole response can be
	 * written to disk unchanged. Slots used are [0] the copied bytes, [2] whether the body is
	 * chapter content, and [3] isdown_content. On a tag mismatch all slots stay null. chapterHeaders
	 * is only updated for chapter content.
	 */
	Object[] readChapterHeader(DataInputStream dataInputStream, int p) {
		// The writer mirrors every field as it is read, so slot 0 ends up holding the complete
		// response bytes that cacheChapterBytes can write to disk.
		ByteWriter writer = new ByteWriter();
		ChapterHeader header = new ChapterHeader();
		Object[] objs = new Object[5];
		boolean needCache = false; // 是否需要缓存
		try {
			int isDownContent = 0;
			String magic = dataInputStream.readUTF();
			writer.writeUtf(magic);
			String product = dataInputStream.readUTF();
			writer.writeUtf(product);
			// Returning here happens before slot 0 is filled, so onResponse sees null content and
			// treats the response as unusable.
			if (!("acmesoft".equals(magic) && "norrobex".equals(product)))
				return objs;
			int pairCount = dataInputStream.readInt();
			writer.writeInt(pairCount);
			int freeChapter = -1;
			int allTotalChapter = -1;
			for (int pair = 0; pair < pairCount; pair++) {
				String key = dataInputStream.readUTF();
				writer.writeUtf(key);
				String value = dataInputStream.readUTF();
				writer.writeUtf(value);
				if (key != null && key.length() != 0) {
					if (key.equals("next_chapter")) {
						header.nextChapter = UrlParams
								.parseInt(value, 0);
					} else if (key.equals("last_chapter")) {
						header.lastChapter = UrlParams
								.parseInt(value, 0);
					} else if (key.equals("isdown_content")) {
						isDownContent = UrlParams.parseInt(
								value, 0);
					} else if (key.equals("alltotal_chapter")) {
						allTotalChapter = UrlParams.parseInt(value,
								-1);
					} else if (key.equals("free_chapter")) {
						freeChapter = UrlParams.parseInt(value,
								-1);
					}
				}
			}
			// Both counts are overwritten even when the keys were absent, resetting them to -1.
			totalChapters = allTotalChapter;
			freeChapters = freeChapter;
			objs[3] = Integer.valueOf(isDownContent);
			needCache = readChapterBody(dataInputStream, writer, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only content responses (type 20007) record neighbor values, so a non-content reply for
		// the same chapter leaves an earlier header in place.
		if (needCache) {
			chapterHeaders.put(Integer.valueOf(p), header);
		}
		return objs;
	}

	/**
	 * @param forward
	 *            true 表示是向下翻，false 表示向上翻
	 */
	private int[] getNeighborChapter(int p, boolean forward) {
		// Returns {target chapter, flag}. The target is always p+1 forward or p-1 backward. The
		// flag is 1 forward only when nextChapter > 0, and 1 backward unless lastChapter < 0.
		// Example: p=5 forward with next_chapter 6 gives {6,1}; p=1 backward with no header gives
		// {0,1}.
		int nextP = 0;
		int lastP = 0;
		boolean needBack = false;
		ChapterHeader header = chapterHeaders.get(p);
		int[] retValue = new int[2];
		if (header != null) {
			lastP = header.lastChapter;
			nextP = header.nextChapter;
		}
		int lastChapter = -1;
		if (forward) { // 选中章节向下翻，章节页码在往后（更大值）
			if (nextP > 0) {
				needBack = true;
				lastChapter = p + 1;
			} else if (nextP == 0) {
				needBack = false;
				lastChapter = p + 1;
			} else if (nextP < 0) {
				needBack = false;
				lastChapter = p + 1;
			}
		} else { // 向上翻，章节页码是向前（更小值）
			if (lastP > 0) {
				needBack = true;
				lastChapter = p - 1;
			} else if (lastP == 0) {
				needBack = true;
				lastChapter = p - 1;
			} else if (lastP < 0) {
				needBack = false;
				lastChapter = p - 1;
			}
		}

		retValue[0] = lastChapter;
		retValue[1] = needBack ? 1 : 0;
		return retValue;
	}

	// 找到下一个本地没有缓存文件的章节
	private int findNextMissing(int bookId, int nextChapter) {
		// Probes chapter files from nextChapter+1 upward. Example: page 3 with files for 4 and 5
		// present returns 6.
		int address = nextChapter + 1;
		while (true) {
			String chapterFile = AppStorage.getChapterFile(activity, bookId,
					address);
			if (chapterFile != null) {
				if (new File(chapterFile).exists()) {
					address++;
					continue;
				}
				return address;
			}
		}
	}

	/**
	 * Sets funid to 4009 and strips auto, vs, tpbc and isbookMark, so a later reload from
	 * sourceParams carries none of those flags.
	 */
	private String buildAutoUrl(String url) {
		url = UrlParams.setParam(url, "funid", Integer.valueOf(4009));
		url = UrlParams.removeParam(url, "auto");
		url = UrlParams.removeParam(url, "vs");
		url = UrlParams.removeParam(url, "tpbc");
		url = UrlParams.removeParam(url, "isbookMark");
		return url;
	}

	private void loadHtmlPage(String url) {
		// The ishtml flag is sent only when AppConfig.isAbroad() is true; the request runs
		// asynchronously and reports back to onStart, onResponse or onError.
		if (AppConfig.isAbroad()) {
			url = UrlParams.setParam(url, "ishtml", Integer.valueOf(1));
		} else {
			url = UrlParams.removeParam(url, "ishtml");
		}
		HttpRequestTask httpRequestTask = new HttpRequestTask(url);
		httpRequestTask.setCallback(this);
		httpRequestTask.submit();
	}

	/**
	 * Linear search; returns the first entry with that index or null.
	 */
	private CachedChapter findRecentChapter(int index) {
		Iterator<CachedChapter> iterator = recentChapters.iterator();
		while (iterator.hasNext()) {
			CachedChapter chapter = iterator.next();
			if (chapter.index == index)
				return chapter;
		}
		return null;
	}

	// 把缓存的章节进行排序
	protected void sortRecentChapters() {
		// Any exception thrown while sorting is printed and the window is left as it was.
		ChapterOrderComparator comparator = new ChapterOrderComparator(
				this);
		try {
			Collections.sort(this.recentChapters, comparator);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DataInputStream readCachedChapter(String title, int bookId,
			int page) {

		// Returns an in-memory stream over the XOR-decrypted file, or null when there is no path,
		// no key, no file or a read error. The file is read fully in 10 KB chunks, so closing the
		// file streams in finally does not affect the returned stream.
		String path = AppStorage.getChapterFile(activity, bookId, page);
		if ((path == null) || (AppConfig.encryptKey == null))
			return null;
		File file = new File(path);
		ByteWriter buffer = new ByteWriter();
		DataInputStream dataStream = null;
		if (file.exists()) {
			FileInputStream fileStream = null;
			try {
				fileStream = new FileInputStream(file);
				dataStream = new DataInputStream(fileStream);
				byte[] chunk = new byte[10240];
				try {
					for (;;) {
						int count = dataStream.read(chunk);
						if (count == -1)
							break;
						buffer.writeBytes(chunk, 0, count);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				byte[] decrypted = XorCipher.decrypt(buffer.toByteArray(), AppConfig.encryptKey);
				return new DataInputStream(new ByteArrayInputStream(
						decrypted));
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (dataStream != null) {
						dataStream.close();
					}
					if (buffer != null) {
						buffer.close();
					}
					if (fileStream != null) {
						fileStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
			return null;
		}
		return null;
	}

	@Override
	public void onStatusChanged(byte status) {
		// pendingPage is only nonzero during sendProtocolStream, so this deletes the chapter being
		// parsed from disk and from the window, letting it be fetched again.
		if (pendingPage > 0) {
			AppStorage.deleteChapter(activity, Integer.valueOf(bookIdString),
					pendingPage);
			removeRecentByIndex(pendingPage);
		}
	}

	@Override
	public void onPositionChanged(int bookId, int totalPage, int index,
			String chapterName, float percent, int curPage) {
		super.onPositionChanged(bookId, totalPage, index, chapterName, percent,
				curPage);
		// A position change empties the window so joined chapters are rebuilt around the new
		// position.
		if (recentChapters != null) {
			recentChapters.clear(); // 切换章节，清除内存中缓存的图章节（拼接后的）
		}
		updateBookshelfMark(totalPage, totalChapters);
	}

	// 处理PageView发送过来的流，解析出响应包头和包
	protected void sendProtocolStream(ResponseStream stream, int page) {
		// Protocol handling is synchronous here, so pendingPage is valid for exactly the duration
		// of handleStream.
		pendingPage = page;
		ProtocolHandler.handleStream(stream, this);
		pendingPage = 0;
	}

	@Override
	public void onStart(HttpRequestTask task) {
		// Also serves as the failure path for onError, non-200 responses and empty user responses.
		// It removes the url's window entry so the chapter can be requested again, and posts
		// NetErrorToastTask through attachPageView for user-triggered requests.
		hideLoadingDialog();
		if (task != null) {
			removeRecentChapter(task.getUrl());
		}
		if (UrlParams.getInt(task.getUrl(), "isuser") == 1) {
			attachPageView();
		}
	}

	@Override
	public void onResponse(HttpRequestTask httpRequestTask,
			HttpResponse httpResponse) {

		DataInputStream dataInputStream;
		// Any status other than 200 is handled like a failed request.
		if (httpResponse.getStatusLine().getStatusCode() != 200) {
			onStart(httpRequestTask);
			return;
		}
		try {
			dataInputStream = new DataInputStream(httpResponse.getEntity()
					.getContent());
		} catch (Exception e) {
			e.printStackTrace();
			onStart(httpRequestTask);
			return;
		}
		String url = httpRequestTask.getUrl();
		int pageNo = UrlParams.getInt(url, "p");
		int isuser = UrlParams.getInt(url, "isuser"); // 是否是用户触发
		// Slot 0 of the result is null when the header tags did not match or reading failed.
		Object[] header = readChapterHeader(dataInputStream, pageNo);
		byte[] content = (byte[]) header[0];
		int curPage = UrlParams.getInt(url, "p"); // 当前页码
		boolean isLastPage = false;
		// A page past a known total ends reading. Example: with totalChapters 120, p=121 shows the
		// last-chapter toast, stops auto reading, may open the ending page, and the content is
		// discarded.
		if (curPage > totalChapters && totalChapters > 0) {
			showToast(activity.getResources()
					.getString(R.string.lastChptrAlready), Toast.LENGTH_SHORT);
			onNoMoreChapters();
			if (AppConfig.readSettings.isReadEndingEnabled()) {
				openEndingPage(bookIdString);
			}
			isLastPage = true;
		} else if (content == null && 1 == isuser) {
			onStart(httpRequestTask);
		}
		// When the last chapter itself arrives, the book is handed to loadCachedNetBook for the
		// ending page.
		if (curPage == totalChapters) {
			if (AppConfig.readSettings.isReadEndingEnabled()) {
				loadCachedNetBook(bookIdString);
			}
		}

		// Past-end or empty responses drop their window entry and close the loading dialog instead
		// of being shown.
		if (!isLastPage && content != null) {
			handleChapterResult(url, header);
		} else {
			removeRecentChapter(url);
			hideLoadingDialog();
		}

	}

	@Override
	public void onResponse(ProtocolElement element) {

		// Type 20007 is chapter content; other types are dispatched only while the activity is
		// still open.
		if (element == null)
			return;
		hideLoadingDialog();
		final int type = element.getType();
		// 如果是书籍类型
		if (20007 == type) {
			BookContentResponse response = (BookContentResponse) element;
			// A pending fwi value replaces the response's state once, which buildPageItem then
			// uses as chapterIndex.
			if (this.pendingFwi != -1) {
				response.state = pendingFwi;
				pendingFwi = -1;
			}
			// The chapter name is stored only when a header for this chapter was recorded, which
			// titleAt then returns.
			ChapterHeader info = chapterHeaders.get(response.getPid());
			if (info != null)
				info.chapterName = response.getPName(); // 记录当前页的章节名称
			// A non-empty book name that differs from the stored record is written back to the
			// database with the record's flag.
			bookTitle = response.getBookName();
			if (bookTitle != null && bookTitle.length() > 0
					&& currentRecord != null) {
				if (currentRecord.name.compareTo(bookTitle) != 0) {
					BookDao.getInstance().updateBookName(bookIdString, bookTitle, currentRecord.flag);
				}
			}
			// Clearing the record means the name comparison runs only for the first content
			// response after loadChapterSettings.
			currentRecord = null;
			if (pendingRefresh) {
				pendingRefresh = false;
				addToBookshelf(this);
			}
			// Prefetching starts from this chapter before the page is built.
			int page = response.getPid();
			preloadNextChapter(response.getBookId(), page);
			// A null chargeable accepts the first chapter of either kind; later chapters must
			// match its kind.
			if ((this.chargeable == null)
					|| (this.chargeable.booleanValue() == response.isHtml())) {
				PageItem pageItem = buildPageItem(response, bookId);
				showNoticeIfNeeded();
				activity.runOnUiThread(new ShowPageTask(this, pageItem));
			} else {
				String message = this.readActivity.getString(R.string.controller_10)
						+ "r001";
				this.showToast(message, Toast.LENGTH_SHORT);
				// On a mismatch while reading plain content, the book's shelf entry is reopened
				// and the tip is dismissed on the UI thread.
				if (!chargeable) {
					// the shelf entry of this book opens it again
					for (BookshelfItem shelfItem : CloudSyncManager.getInstance().getShelfItems()) {
						if (this.bookIdString.equals(shelfItem.getBookId())) {
							CloudSyncManager.getInstance().openBook(this.readActivity, shelfItem);
							break;
						}
					}
					readActivity.runOnUiThread(new DismissTipTask(this));
				}
			}
		} else {
			if (activity.isFinishing())
				return;
			dispatchProtocolMessage(element, type);
		}
	}

	protected void dispatchProtocolMessage(ProtocolElement element,
			int type) {
		// A 30002 popup is shown on the UI thread. A 20008 element is kept in extra, which getData
		// hands to the fee dialog, and is shown only while no fee dialog is active.
		if (30002 == type) {
			PopupPage popupPage = (PopupPage) element;
			activity.runOnUiThread(new ShowTipDialogTask(this, popupPage));
			return;
		}
		if ((20008 == type) && (this.activeDialog == null)) {
			this.extra = element;
			activity.runOnUiThread(new ShowLoadingTask(this));
		}
	}

	@Override
	public void onTileReady(PageItem currentPage, boolean nextChapter,
			boolean onView, boolean needShowProgress) {
		// Nothing is requested while dialog 69911 is showing; onClick opens that dialog while it
		// reloads a chapter.
		if (currentPage == null)
			return;
		if (((PageNavigator) activity)
				.isDialogShowing(69911))
			return;
		// 获取现在的章节页码与现象的“下一章”章节页码
		int end = currentPage.getEnd();
		// The neighbor lookup uses the chapter index held in the page's end value.
		int[] neighbor = getNeighborChapter(end, nextChapter);
		int lastChapter = neighbor[0];
		int needBack = neighbor[1];
		if ((!needShowProgress) || (needBack != 0)) {
			// A user turn past either end with target 0 shows the edge toast and bounces the view
			// back. Example: chapter 1 turned backward has target 0, giving the first-chapter
			// toast and jumpToNext.
			if (onView && !needShowProgress && lastChapter == 0) {
				int msgId = 0;
				if (nextChapter) {
					msgId = R.string.lastChptrAlready;
					showToast(
							activity.getResources().getString(msgId), Toast.LENGTH_SHORT);
					ReadView readView = ReadView.getInstance();
					if (readView != null){
						readView.jumpToPrevious();
					}
				} else {
					msgId = R.string.firstChptrAlready;
					showToast(
							activity.getResources().getString(msgId), Toast.LENGTH_SHORT);
					ReadView readView = ReadView.getInstance();
					if (readView != null){
						readView.jumpToNext();
					}
				}
				return;
			}
			// Builds a 4009 request for the target chapter marked as user-triggered, with iprt
			// recording whether a progress display was requested; the loading dialog appears only
			// for on-view turns without progress.
			if (lastChapter > 0) {
				if (onView && !needShowProgress) {
					showLoadingDialog();
				}
				int bookId = UrlParams.getInt(sourceParams, "bookid");
				String url = UrlParams.setParam(UrlParams.buildFunUrl(4009), "bookid",
						Integer.valueOf(bookId));
				url = UrlParams.setParam(url, "p", Integer.valueOf(lastChapter));
				url = UrlParams.setParam(url, "isuser", Integer.valueOf(1));
				url = UrlParams.setParam(url, "iprt",
						Integer.valueOf(needShowProgress ? 1 : 0));
				loadChapterFromUrl(url);
			}
		}
	}

	/**
	 * Adds the book to the local database as type 6 only while it is not yet marked ready, then
	 * marks it ready, so repeated calls add it once.
	 */
	protected void addToBookshelf(ChapterPageController controller) {
		if (!isReady()) {
			BookReadActivity.addNetBook2DB(activity, bookIdString, bookTitle, 6);
			setReady(true);
		}
	}

	@Override
	public void loadBook(String url) {
		// Resetting chargeable lets the first chapter of the new load decide the content kind
		// again.
		this.loadState = 1;
		this.chargeable = null;
		loadChapterSettings(url);
		AutoReadController.getInstance().stop();
	}

	/**
	 * A tpbc value starting with "1" downloads the whole book. The flow also switches funId to
	 * 4009, marks the next content response to refresh the shelf, and broadcasts broadcast_buy
	 * with the url.
	 */
	protected void startBuyFlow(String url, String extra1, int extra2) {
		boolean tpbc = isTpbcEnabled(url);
		saveReadProgress(tpbc, extra1, extra2);
		funId = 4009;
		this.pendingRefresh = true;
		addToBookshelf(this);
		// loadState is reset unless the page-turn style is the fixed one named here.
		if (!"上下滑屏".equals(AppConfig.pageTurnStyle)) {
			this.loadState = 1;
		}
		Intent intent = new Intent();
		intent.setAction("broadcast_buy");
		intent.putExtra("url", url);
		activity.sendBroadcast(intent);
	}

	/**
	 * Slot 0 holds the raw response bytes, slot 2 whether they are chapter content, and slot 3 the
	 * isdown_content value.
	 */
	protected void handleChapterResult(String url, Object[] header) {
		byte[] content = (byte[]) header[0]; // 章节的内容
		int user = UrlParams.getInt(url, "isuser");
		int index = UrlParams.getInt(url, "p");
		int funId = UrlParams.getInt(url, "funid");
		int curBookId = Integer.parseInt(this.bookIdString);
		int iprt = UrlParams.getInt(url, "iprt");
		Boolean hasContent = Boolean.valueOf(false);
		if (header[2] != null)
			hasContent = (Boolean) header[2];
		// 是否下载完整章节，为null时按0处理
		int isDownCon = 0;
		if (header[3] != null) {
			isDownCon = (Integer) header[3];
		}

		// 如果协议包中有章节内容
		if (hasContent) {
			// isdown_content为1时缓存该章
			if (1 == isDownCon) {
				// Only content flagged by isdown_content=1 is written to local storage.
				cacheChapterBytes(content, curBookId, index);
			}
			sortRecentChapters();
			// funid 4010 or 4021 runs the buy flow before the content is shown.
			if (4010 == funId || 4021 == funId) {
				startBuyFlow(url, null, 0);
			}
			// openReaderActivity returns true only when it started a new reader activity, which
			// then loads the chapter itself, so handling stops here.
			boolean opened = openReaderActivity(activity, url);
			if (opened)
				return;
		} else {
			// 如果是预下载章节，并且协议包中没有章节内容，则直接返回
			if (1 == iprt) {
				// A prefetch that returned no content is silently dropped.
				return;
			}
			boolean isNext = false;
			// A background response arriving after release (loadState 0) means the chapter has no
			// content, so the previous chapter is marked as having no next.
			if (user == 0 && loadState == 0) {
				isNext = true;
			}
			if (isNext) {
				clearChapterFlag(index);
				return;
			} else if (4010 == funId || 4021 == funId) {
				// For 4010 or 4021 without content, sourceParams falls back to a plain 4009 url.
				sourceParams = buildAutoUrl(sourceParams);
				this.funId = 4009;
			}
		}

		// 用户触发的请求直接解析章节内容
		if (user == 1) {
			// User requests are parsed synchronously, with pendingPage set to this chapter.
			DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(content));
			ResponseStream stream = new ResponseStream(dataInputStream, false);
			sendProtocolStream(stream, index);
		}
		// 预下载请求
		if (iprt == 1) {
			// Prefetched content is parsed only while HTML content is being read; prefetching then
			// continues from the current page label.
			boolean isTip = isTipSuppressed();
			if (isTip) {
				parseProtocolBytes(content);
			}
			preloadFromIndex(curBookId);
		}
	}

	/**
	 * Only a true tpbc starts the whole-book download through ChapterManager.
	 */
	protected void saveReadProgress(boolean tpbc, String extra1, int extra2) {
		if (tpbc) {
			ChapterManager.getInstance().init(activity);
			int bid = Integer.parseInt(bookIdString);
			ChapterManager.getInstance().downloadBook(bid);
		}
	}

	/**
	 * Writes only when tryStartChapter returns true and always calls finishChapter afterwards,
	 * even when the write throws; exceptions are printed.
	 */
	protected void cacheChapterBytes(byte[] content, int bookId, int page) {
		try {
			if (ChapterManager.getInstance().tryStartChapter(bookId, page)) {
				try {
					AppStorage.writeChapter(activity, bookId, page, content);
				} finally {
					ChapterManager.getInstance().finishChapter(bookId, page);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the activity is not the reader and a new reader is started. Inside
	 * the reader, isbookMark 1 or 3 with a screen other than 1 releases this controller and
	 * switches the screen on the UI thread.
	 */
	protected boolean openReaderActivity(Activity activity, String url) {
		boolean opened = false;
		if (!(activity instanceof BookReadActivity)) {
			BookReadActivity.start(activity, url);
			opened = true;
		} else {
			BookReadActivity readActivity = (BookReadActivity) activity;
			int bookMark = UrlParams.getInt(url, "isbookMark", -1);
			boolean openBookActivity = bookMark == 3 || bookMark == 1;
			if (openBookActivity && readActivity.getCurSreen() != 1) {
				release();
				loadState = 1;
				readActivity.runOnUiThread(new SetScreenTask2(this, readActivity));
			}
		}
		return opened;
	}

	/**
	 * True only when a header for the page's chapter exists and its nextChapter is 0 or negative;
	 * a chapter without a header gives false.
	 */
	@Override
	public boolean canTurnPage(PageItem page) {
		if (page == null) {
			return false;
		}
		int end = page.getEnd();
		ChapterHeader info = chapterHeaders.get(Integer.valueOf(end));
		return info != null && info.nextChapter <= 0;
	}

	/**
	 * The size field is copied but not used to limit reading; the rest of the stream is copied
	 * byte by byte to its end. Type 20007 marks chapter content.
	 */
	protected boolean readChapterBody(DataInputStream dataInputStream,
			ByteWriter writer, Object[] objs)
			throws IOException {
		int size = dataInputStream.readInt();
		writer.writeInt(size);
		int type = dataInputStream.readInt();
		boolean success;
		if (20007 == type) {
			success = true;
		} else {
			success = false;
		}
		objs[2] = Boolean.valueOf(success);
		writer.writeInt(type);
		int next = 0;
		while (true) {
			next = dataInputStream.read();
			if (next == -1) {
				break;
			}
			writer.writeByte(next);
		}
		objs[0] = writer.toByteArray();
		return success;
	}

	/**
	 * Compares nowp with the field totalChapters: a match adds the book id to NewChapterStore and
	 * any other value removes it.
	 */
	public void updateBookshelfMark(int nowp, int totalp) {
		if (nowp == totalChapters) {
			NewChapterStore.getInstance().addBookId(bookIdString);
		} else {
			NewChapterStore.getInstance().removeBookId(bookIdString);
		}
	}

	/**
	 * Network errors take the same path as a failed start.
	 */
	@Override
	public void onError(HttpRequestTask task) {
		onStart(task);
	}

	/**
	 * A nonzero bpky overrides bookId. Otherwise the record is looked up by bookIdString, and a
	 * non-numeric bookIdString is looked up as -1. The book counts as ready only with a record whose
	 * flag is not 8. p=0 becomes 1 except for funid 4021 or 4010.
	 */
	public void loadChapterSettings(String url) {
		// A nonzero bpky sets bookId directly and skips the bookIdString lookup.
		int tempBookId = UrlParams.getInt(url, "bpky");
		if (tempBookId != 0) {
			this.bookId = tempBookId;
		} else {
			BookRecord record = BookDao.getInstance().findByBookId(UrlParams.parseInt(bookIdString, -1));
			currentRecord = record;
			if (currentRecord != null) {
				this.bookId = currentRecord.sourceId;
			}
		}
		// The key lookup by bookId runs whenever the first step left no record, including the bpky
		// path.
		if (currentRecord == null) {
			currentRecord = BookDao.getInstance().findByKey(bookId);
		}
		boolean ready = (currentRecord != null) && (8 != currentRecord.flag);
		setReady(ready);
		// fwi is kept until the next content response arrives.
		Integer fwi = readIntParam(url, "fwi");
		if (fwi != null) {
			pendingFwi = fwi.intValue();
		}
		int curPage = UrlParams.getInt(url, "p"); // 当前页码
		int funcId = UrlParams.getInt(url, "funid");
		// Example: p=0 with funid 4009 becomes p=1; with funid 4021 it stays 0.
		if (curPage == 0 && 4021 != funcId && 4010 != funcId) {
			url = UrlParams.setParam(url, "p", Integer.valueOf(1));
		}
		// sourceParams keeps the adjusted url, which buildAutoUrl and onTileReady later reuse.
		sourceParams = url;
		loadChapterFromUrl(url);
	}

	/**
	 * Only chapter 1 counts as the first page.
	 */
	@Override
	public boolean isFirstPage(PageItem prev_page_item) {
		return (prev_page_item != null) && 1 == prev_page_item.getEnd();
	}

	/**
	 * buyall=1 is removed from the url, and then the book is downloaded, added to the shelf and
	 * the buy broadcast sent; any other url is returned unchanged.
	 */
	protected String stripBuyAllFlag(String url) {
		int buyall = UrlParams.getInt(url, "buyall");
		if (buyall == 1) {
			url = UrlParams.removeParam(url, "buyall"); // remove
			ChapterManager.getInstance().init(activity);
			int bid = Integer.parseInt(bookIdString);
			ChapterManager.getInstance().downloadBook(bid);
			addToBookshelf(this);
			Intent intent = new Intent();
			intent.setAction("broadcast_buy");
			intent.putExtra("url", url);
			activity.sendBroadcast(intent);
		}
		return url;
	}

	// 按照当前的章节，取下一章后的章节，如果需要预加载，则预加载
	protected void preloadNextChapter(int bookId, int page) {
		// 获取下一个需要缓存的章
		int missing = findNextMissing(bookId, page);
		// Prefetches at most one chapter per call, as a background request (isuser 0, iprt 1). The
		// look-ahead is ten chapters within the free range and one beyond it. Example: page 5 with
		// files through 7 gives missing 8; with freeChapters 20 and totalChapters 120, 8-5=3 is
		// within 10, so chapter 8 is requested.
		int maxAhead = 10;
		// Beyond the free chapters only the immediately next chapter is fetched; with
		// totalChapters -1 nothing is fetched.
		if (missing > freeChapters) {
			maxAhead = 1;
		}
		// 如果这个章节没有被缓存，那么就加载这个章节的URL
		if (missing - page <= maxAhead && missing <= totalChapters) {
			String requestUrl = UrlParams.setParam(
					UrlParams.setParam(
							UrlParams.setParam(
									UrlParams.setParam(UrlParams.buildFunUrl(4009), "bookid",
											Integer.valueOf(bookId)),
									"p", Integer.valueOf(missing)), "isuser", Integer.valueOf(0)),
					"iprt", Integer.valueOf(1));
			loadChapterFromUrl(requestUrl);
		}
	}

	/**
	 * Left empty; results are handled in onResponse and onError.
	 */
	@Override
	public void onFinish(HttpRequestTask task) {

	}

	/**
	 * ChapterHeader.chapterName holds the chapter name set in onResponse. This returns null until
	 * that chapter's content has arrived.
	 */
	@Override
	public String titleAt(int index, int curPage) {
		String title = null;
		if (chapterHeaders != null) {
			ChapterHeader info = chapterHeaders.get(index);
			if (info != null) {
				title = info.chapterName;
			}
		}
		return title;
	}

	/**
	 * True when the tpbc parameter starts with "1".
	 */
	protected boolean isTpbcEnabled(String url) {
		String tpbc = UrlParams.getString(url, "tpbc");
		return tpbc.startsWith("1");
	}

	/**
	 * An empty url or a negative p is ignored. A chapter already in the cache is re-requested only
	 * on a user action. Otherwise the local file is tried first. On a network fetch, the url is
	 * stored as the entry's url so removeRecentChapter can drop it by url when the request
	 * fails. Page 0 is stored as index 1.
	 */
	protected void loadChapterFromUrl(String url) {
		// 如果传进来的章节地址为空，则直接返回
		if (url == null || url.length() == 0)
			return;
		// Negative p values are rejected before any cache or network work.
		int currentPage = UrlParams.getInt(url, "p");
		if (currentPage < 0) {
			return;
		}
		// A window entry means the chapter was already requested or joined.
		CachedChapter chapter = findRecentChapter(currentPage);
		int userTrigger = UrlParams.getInt(url, "isuser");
		if (chapter != null) {
			// Background requests for a chapter already in the window are skipped; user requests
			// try the local file and otherwise refetch, replacing the entry's url.
			if (1 == userTrigger) {
				// 如果缺少缓存的文件，则取缓存URL进行给更新
				boolean success = tryOpenChapter(url, currentPage);
				if (!success) {
					CachedChapter cachedChapter = new CachedChapter();
					cachedChapter.url = url;
					cachedChapter.index = (currentPage == 0) ? 1 : currentPage;
					addRecentChapter(cachedChapter);
					loadHtmlPage(url);
				}
			}
		} else {
			// A chapter outside the window is opened from its file when possible; otherwise it is
			// added to the window before the request is sent.
			boolean reOpened = tryOpenChapter(url, currentPage);
			if (!reOpened) {
				// 把当前正在下载的章节添加到最近下载的缓存数据结构中，用来处理缓存与进度拖动等地方出来。
				CachedChapter cachedChapter = new CachedChapter();
				cachedChapter.url = url;
				// 如果页码为0，则默认为1
				cachedChapter.index = (currentPage == 0) ? 1 : currentPage;
				addRecentChapter(cachedChapter);
				// 加载当前章的原始内容
				loadHtmlPage(url);
			}
		}
	}

	/**
	 * Removes the first entry whose url equals the given one; empty or null urls are ignored.
	 */
	protected void removeRecentChapter(String url) {
		if (recentChapters == null || url == null
				|| url.length() == 0)
			return;
		int size = recentChapters.size();
		for (int i = 0; i < size; i++) {
			CachedChapter cached = recentChapters.get(i);
			if (cached.url.equals(url)) {
				recentChapters.remove(cached);
				return;
			}
		}
	}

	/**
	 * Opens the ending activity for this book id, marked with INTENT_BOOKTYPE true.
	 */
	protected void openEndingPage(String bookId) {
		Intent intent = new Intent();
		intent.putExtra(ReadeEndingActivity.INTENT_BOOKTYPE, true);
		intent.putExtra(ReadeEndingActivity.INTENT_BOOKID, bookId);
		intent.setClass(activity, ReadeEndingActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Only the fee dialog's tag returns data, namely the element stored by
	 * dispatchProtocolMessage.
	 */
	@Override
	public Object getData(String key) {
		if (FeeListDialog.TAG.equals(key)) {
			return getExtra();
		}
		return null;
	}

	// 把上一章标记为没有下一章
	protected void clearChapterFlag(int curPage) {
		// Marking the previous chapter with -1 lets canTurnPage report it as the end.
		ChapterHeader previous = chapterHeaders.get(Integer.valueOf(curPage - 1));
		if (previous != null) {
			previous.nextChapter = -1;
		}
	}

	protected void loadCachedNetBook(String bookid) {
		ReadeEndingActivity.LoadCacheNetBook(bookid);
	}

	/**
	 * Returns at once when reader is already null, so a second call does nothing.
	 */
	@Override
	public void release() {
		if (reader == null)
			return;
		// Setting loadState to 0 first makes background responses that arrive later mark chapters
		// as ended rather than show them.
		loadState = 0;
		reader.stopPlayback();
		releasePageView();
		reader = null;
		toast.cancel();
		releaseResources();
		if (recentChapters != null) {
			recentChapters.clear();
		}
		System.gc();
	}

	// 打开章节时预下载后续章节
	protected void preloadFromIndex(int bookId) {
		// The page label is parsed as the current chapter number to prefetch from.
		preloadNextChapter(bookId, Integer.valueOf(getPageLabel()));
	}

	/**
	 * Inside the reader activity this reports whether it is finishing; another activity gives
	 * false, and no activity gives true.
	 */
	@Override
	public boolean isRecycle() {
		if (activity != null && activity instanceof BookReadActivity)
			return activity.isFinishing();
		return activity == null;
	}

	/**
	 * Posts the network-error toast task on the UI thread.
	 */
	public void attachPageView() {
		activity.runOnUiThread(new NetErrorToastTask(this));
	}

	/**
	 * Removes the first window entry with that chapter index.
	 */
	protected void removeRecentByIndex(int index) {
		if (recentChapters == null)
			return;
		int size = recentChapters.size();
		for (int i = 0; i < size; i++) {
			CachedChapter cached = recentChapters.get(i);
			if (cached.index == index) {
				recentChapters.remove(cached);
				return;
			}
		}
	}

	@Override
	public byte getPageType() {
		return 4;
	}

	@Override
	public int getMode() {
		return 1;
	}

	/**
	 * Returns bookTitle, which each content response replaces with its book name.
	 */
	@Override
	public String getChapterTitle() {
		return bookTitle;
	}

	@Override
	public String getBookIdString() {
		return this.bookIdString;
	}

	/**
	 * Returns true when a dialog was shown instead of leaving. With the speed-up tip enabled, it
	 * shows an exit dialog; otherwise, with a page view and a book not yet marked ready, it shows
	 * the add-to-shelf tip. Both paths first call startAutoReadIfAuto.
	 */
	@Override
	public boolean isAutoPageAllowed() {
		if (AppConfig.speedUpTipEnabled) {
			startAutoReadIfAuto();
			UpdateDialog updateDialog = new UpdateDialog(activity,
					R.string.existread, R.string.GOVirtual_tips_speed_up);
			updateDialog.setListener(new ExitDialogListener(this, updateDialog));
			updateDialog.show();
			return true;
		}
		if (pageView != null && !isReady()) {
			startAutoReadIfAuto();
			((PageNavigator) activity).showTipDialog(
					-2043, null, R.string.add_to_bs,
					R.string.tip_title, R.string.add_to_bs_btn,
					R.string.existread, "", "", true);
			return true;
		}
		return false;
	}

	/**
	 * Restores full screen inside the reader and forgets the active fee dialog if it is the one
	 * cancelled.
	 */
	@Override
	public void onCancel(DialogInterface di) {
		if (activity instanceof BookReadActivity) {
			SystemUtil.setFullScreen(activity, true);
		}

		if (activeDialog == di) {
			activeDialog = null;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which, int funId,
			String param) {

		// The dialog is cancelled before its parameter is acted on.
		dialog.cancel();
		if (param != null && param.length() > 0) {
			int funcId = UrlParams.getInt(param, "funid");
			// Error funids are reloaded as a user request with iprt 0.
			if (ResponseCodes.isErrorCode(funcId)) {
				param = UrlParams.setParam(param, "iprt", Integer.valueOf(0));
				param = UrlParams.setParam(param, "isuser", Integer.valueOf(1));
				// 需要进行 error 转到 正常章的情况处理
				if (activity instanceof BookReadActivity) {
					// Dialog 69911 keeps onTileReady from starting requests while the reload runs;
					// isbookMark 3 makes openReaderActivity switch the screen when it is not 1.
					activity.showDialog(69911);
					BookReadActivity bact = (BookReadActivity) activity;
					int sc = bact.getCurSreen();
					if (sc != 1) {
						param = UrlParams.setParam(param, "isbookMark", Integer.valueOf(3));
					}
					loadChapterSettings(param);
				} else {
					// Outside the reader a new reader activity opens with the parameter url.
					BookReadActivity.open(activity, param);
				}
			} else {
				// Any other parameter goes to the generic protocol action handler.
				ProtocolActionHandler.handleUrl((PageNavigator) activity, dialog,
						param, 0);
			}
		}
	}

	/**
	 * Returning false leaves every key to the dialog's default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 返回chargeable的值，为null时返回false
	 */
	@Override
	public boolean isTipSuppressed() {
		return this.chargeable == null ? false : this.chargeable.booleanValue();
	}

	// 关闭打开的阅读器
	@Override
	public void closeReader() {
		// Closing the reader also drops all recorded chapter headers.
		super.closeReader();
		chapterHeaders.clear();
		System.gc();
	}


	/**
	 * The last chapter was passed: auto-reading stops and the loading dialog goes.
	 */
	private void onNoMoreChapters() {
		if (isAutoReading()) {
			stopAutoRead();
		}
		onDismissLoading();
	}

	/**
	 * Drops what the open book held: its fee dialog, chapter headers and pending chapter.
	 */
	private void releaseResources() {
		if (activeDialog != null) {
			activeDialog.dismiss();
			activeDialog = null;
		}
		chapterHeaders.clear();
		pendingPage = 0;
		pendingFwi = -1;
	}
}
