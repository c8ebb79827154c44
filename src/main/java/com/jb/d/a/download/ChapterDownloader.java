/*
 * Fetches and caches one page of a book's chapter directory, identified by book id and page
 * number. DownloadManager's worker calls start, which runs a DirRequest on a new thread. That
 * request hands the parsed response to applyResponse and reports through notifySuccess or
 * notifyFailure, after which the worker calls saveToDisk and then finish. loadFromDisk reads the
 * same binary layout that saveToDisk writes, at external root plus files path plus
 * bookId/d/pageNumber, and both deliver data to listeners through onPageLoaded. finish ends with
 * reset, which empties the listener list.
 */
package com.jb.d.a.download;

import com.norrobex.AppConfig;
import com.norrobex.protocol.data.PayInfo;
import com.norrobex.protocol.response2.DirPageResponse;
import com.norrobex.util.ByteWriter;
import com.app.storage.StorageUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;
import com.jb.cache.AppStorage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChapterDownloader {
	private String bookId;								// 图书ID
	private String pageNumber;							// 页码
	/**
	 * Holds the running request from start until notifySuccess or notifyFailure clears it.
	 */
	private DirRequest task;							// 下载TASK
	private boolean started;							// TRUE：开始
	private List<PageListener> listeners;				// 监听者列表
	/**
	 * The worker reads this on a newly enqueued downloader: true moves an equal downloader that is
	 * already queued to the front.
	 */
	private boolean urgent = true;						// 急顺
	
	/**
	 * Set by applyResponse and read by finish and saveToDisk; both return early while it is null.
	 */
	private DirPageResponse response = null;			// 响应
	private List<String> names = null;					// 章节名称列表
	private List<Integer> types = null;					// 章节类型
	
	public ChapterDownloader(String bookId, String pn, PageListener listener, boolean urgent) {
		this.bookId = bookId;
		this.pageNumber = pn;
		this.task = null;
		this.urgent = urgent;
		this.started = false;
		
		listeners = new ArrayList<PageListener>(1);
		if( listener != null ) {
			this.listeners.add(listener);
		}
	}
	
	/**
	 * Every listener gets the same lists, and the count passed is the size of the name list.
	 */
	private static void notifyListeners(String bookId, List<PageListener> listeners, int totalCount, List<String> chapterNames, List<Integer> feeTypes, int startIndex, String lastModify) {
		for( int i=0; i<listeners.size(); ++ i) {
			PageListener listener = listeners.get(i);
			listener.onPageLoaded(0, bookId, totalCount, startIndex, chapterNames.size(), chapterNames, feeTypes, lastModify);
		}
	}
	
	public static boolean isCachedOnDisk(String bookId, String pageNumber) {
		String path = StorageUtil.getExternalRoot();
		if( path == null || path.length() == 0 )
			return false;
		
		// Uses the same path layout that saveToDisk writes and loadFromDisk reads; without an
		// external root nothing counts as cached.
		path = path + AppStorage.getFilesPath() + bookId + "/d/" + pageNumber;
		if(new File(path).exists() ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 取得当前页的开始章节索引数
	 * @param page
	 * @return
	 */
	static int pageStartIndex(int page) {
		// Pages are 1-based with 30 chapters each, and indexes start at 1: page 1 gives 1 and page
		// 3 gives 61.
		int startIndex = (page-1) * 30;
		return startIndex+1;
	}
	
	public static boolean loadFromDisk(String bookId, String pageNumber, List<PageListener> listeners) {
		// Without listeners the file is not read at all, since there would be no one to deliver
		// to.
		if( listeners == null || listeners.size() == 0 )
			return false;
		
		String path = StorageUtil.getExternalRoot();
		if( path == null || path.length() == 0 )
			return false;
		
		path = path + AppStorage.getFilesPath() + bookId + "/d/" + pageNumber;
		byte[] bytes = SystemUtil.readFileBytes(path);
		if( bytes == null ) 
			return false;
		
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		
		// 总数据
		int totalCount;
		
		// 当前页
		int currentPage;
		
		// 最后修改时间
		String lastModify;
		
		// 章节名称
		List<String> chapterNames;
		
		// 章节类型
		List<Integer> feeTypes;
		
		// Fields are read in exactly the order saveToDisk writes them; the two empty strings and
		// the two strings per chapter are read and discarded.
		try {
			// 总数据
			totalCount = in.readInt();
			
			// 当前页
			currentPage = in.readInt();
			
			// 最后修改时间
			lastModify = in.readUTF();
			
			// 空章节
			in.readUTF();
				
			// 固定空章节
			in.readUTF();
			
			// 章节数目
			int chapterCount = in.readInt();
			// An empty page file is removed so that it no longer counts as cached and the next
			// request goes to the network.
			if( chapterCount == 0 ) {
				SystemUtil.deleteFile(path);
				in.close();
				return false;
			}
			
			// 解析章节
			chapterNames = new ArrayList<String>();
			feeTypes = new ArrayList<Integer>();
			
			// 是不是登录了.没登陆则按未购买来处理
			boolean isNotLogin = AppConfig.getUserId().length() == 0 ? true : false;
			int feeType;
			for( int i=0; i<chapterCount; ++ i ) {
				chapterNames.add(in.readUTF());
				feeType = in.readInt();
				if (isNotLogin && feeType == 3) {//3 是已购买 2 未购买
					feeType = 2;
				}
				feeTypes.add(feeType);
				in.readUTF();
				in.readUTF();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A truncated or unreadable file is deleted for the same reason, and no listener is
			// called.
			SystemUtil.deleteFile(path);
			
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			return false;
		}
		
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 发送给所有监听者
		notifyListeners(bookId, listeners, totalCount, chapterNames, feeTypes, pageStartIndex(currentPage), lastModify);
		return true;
	}
	
	/**
	 * 标记已开始
	 */
	public void markStarted() {
		started = true;
	}
	
	/**
	 * 完成
	 */
	public void finish(int result) {
		int start;
		int totalCount;
		int currentPage;
		String lastModify;
		List<String> chapterNames;
		List<Integer> feeTypes;
		
		// 失败
		if( DownloadManager.FINISH_FAILED == result ) {
			try {
				// pageNumber is a decimal string; if it does not parse, listeners are not told and
				// the state is only reset.
				currentPage = Integer.valueOf(pageNumber);
				start = pageStartIndex(currentPage);
			} catch (Exception e) {
				e.printStackTrace();
				reset();
				return;
			}
			
			for( int i=0; i<listeners.size(); ++ i ) {
				PageListener listener = listeners.get(i);
				if( listener == null )
					continue;
				// Failure reports a full page of 30 starting at the page's first index, with a
				// total of zero and null lists.
				listener.onPageLoaded(result, bookId, 0, start, 30, null, null, null);
			}
			
			reset();
			return;
		}
		
		// Without an applied response there is nothing to report, and reset is skipped.
		if( response == null )
			return;
		
		totalCount = response.getTotal();
		currentPage = response.getCurrentPage();
		lastModify = response.getUpdateTime();
		start = pageStartIndex(currentPage);
		
		// Copies are passed because reset below clears names and types, which would otherwise
		// empty the lists the listeners received.
		chapterNames = new ArrayList<String>(names);
		feeTypes = new ArrayList<Integer>(types);
		notifyListeners(bookId, listeners, totalCount, chapterNames, feeTypes, start, lastModify);
		reset();
	}
	
	/**
	 * 设置结果
	 * @param response
	 */
	public void applyResponse(DirPageResponse response) {
		// DirRequest calls this only after checking that the page has items; names and types keep
		// item order, so index i in both lists is the same chapter.
		this.response = response;
		
		List<PayInfo> list = response.getItems();
		int count = list.size();
		
		names = new ArrayList<String>();
		types = new ArrayList<Integer>();
		
		for( int i=0; i<count; ++ i ) {
			names.add(list.get(i).getPname());
			types.add(list.get(i).getFeetype());
		}
	}
	
	public void addListener(PageListener listener) {
		// The contains check keeps one listener from being added twice when the same page is
		// enqueued again.
		if( listeners != null && !listeners.contains(listener) ) {
			this.listeners.add(listener);
		}
	}
	
	/**
	 * 通知成功，发送消息到主线程中
	 */
	public void notifySuccess() {
		task = null;
		// Runs on the request thread; postResult hands the result to the main handler, which
		// passes it on to the worker queue.
		DownloadManager.getInstance().postResult(DownloadManager.RESULT_SUCCESS, this);
	}
	
	/**
	 * 通知失败
	 */
	public void notifyFailure() {
		task = null;
		DownloadManager.getInstance().postResult(DownloadManager.RESULT_FAIL, this);
	}
	
	/**
	 * 创建请求URL
	 * @return
	 */
	public String buildUrl() {
		// ps is the page size of 30 that pageStartIndex and the page conversion assume.
		String url = UrlParams.buildFunUrl(4008);
		url = UrlParams.setParam(url, "bookid", bookId);
		url = UrlParams.setParam(url, "pn", pageNumber);
		url = UrlParams.setParam(url, "ps", DownloadManager.PAGE_SIZE);
		
		return url;
	}
	
	public void start() {
		task = new DirRequest(this);
		Thread thread = new Thread(task);
		// The request runs on its own low-priority thread, so the worker looper stays free to
		// accept more messages.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	public List<PageListener> getListeners() {
		return this.listeners;
	}
	
	public String getBookId() {
		return bookId;
	}
	
	public String getPageNumber() {
		return pageNumber;
	}
	
	public boolean isUrgent() {
		return urgent;
	}
	
	/**
	 * 存储到磁盘
	 */
	public void saveToDisk() {
		String path;
		String data;
		
		path = StorageUtil.getExternalRoot();
		if( path == null || path.length() == 0 )
			return;
		
		// Nothing is written before applyResponse has run, and after reset the response is null
		// again.
		if( response == null || names == null || types == null)
			return;
		
		int totalCount;
		int currentPage;
		String lastModify;
		
		totalCount = response.getTotal();
		currentPage = response.getCurrentPage();
		lastModify = response.getUpdateTime();
		
		ByteWriter wr = new ByteWriter();
		try {
			// 总数据
			wr.writeInt(totalCount);
			
			// 当前页
			wr.writeInt(currentPage);
			
			// 最后修改时间
			wr.writeUtf(lastModify);
			
			// 空章节
			wr.writeUtf("");
				
			// 固定空章节
			wr.writeUtf("");
			
			// 单体大小
			int count = names.size();
			
			// 章节数目
			wr.writeInt(count);
			
			// 章节
			for( int i=0; i<count; ++ i ) {
				// 写名称
				wr.writeUtf(names.get(i));
				
				// 写类型
				wr.writeInt(types.get(i));
				
				// 写大小
				wr.writeUtf("");
				
				// 写时间
				wr.writeUtf("");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		// The file name is the page number, so each page of a book gets its own file under
		// bookId/d/.
		data = path + AppStorage.getFilesPath() + bookId + "/d/";
		path = data + pageNumber;
		
		SystemUtil.writeFile(wr.toByteArray(), data, path);
	}
	
	public boolean isCached() {
		return isCachedOnDisk(bookId, pageNumber);
	}
	
	public void reset() {
		// Listeners are cleared too, so the instance cannot report again until new listeners are
		// added.
		if( names != null )
			names.clear();
		if( types != null )
			types.clear();
		if( listeners != null )
			listeners.clear();
		
		response = null;
	}
}
