/*
 * Queues chapter-directory page downloads and runs them one at a time on a HandlerThread. Public
 * calls build ChapterDownloader objects and send messages to the worker. The worker keeps the
 * queue and starts its head when not busy. When a download reports, the worker saves it, notifies
 * listeners, removes it and starts the next one. Results travel from the request thread to
 * mainHandler through PostTask and then back to the worker. When the queue empties, QuitTask is
 * posted to mainHandler to stop the thread. queue and busy are touched only inside WorkHandler.
 */
package com.jb.d.a.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookRecord;
import com.app.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节目录下载管理
 */
public class DownloadManager {
	public static DownloadManager instance = null;
	
	/**
	 * 一个页面的可选择数据长度
	 */
	final static int PAGE_SIZE = 30;
	
	/**
	 * 异步调用的行为
	 */
	final static int RESULT_SUCCESS = (0x111);
	final static int RESULT_FAIL = (0x333);
	
	/**
	 * 工作线程的消息类型
	 */
	final static int MSG_ENQUEUE = (0x222);
	final static int MSG_PREFETCH_BOOKS = (0x444);
	final static int MSG_PREFETCH_PAGE = (0x555);
	
	/**
	 * 刷新命令：不读取磁盘数据
	 */
	final static int COMMAND_REFRESH = 33;
	
	/**
	 * 下载失败时回报给监听者的结果
	 */
	final static int FINISH_FAILED = 44;
	
	/**
	 * 请求线程
	 */
    Handler mainHandler = new Handler();
	
    /**
     * 工作线程
     */
    Handler workHandler;
    
    /**
     * 线程
     */
    HandlerThread workThread = null;
    
    /**
     * TRUE:工作繁忙
     */
    private boolean busy = false;
    
    /**
     * 请求队列
     */
    private List<ChapterDownloader> queue = new ArrayList<ChapterDownloader>();
    
	private DownloadManager() {
	}
	
	public static DownloadManager getInstance() {
		if( instance == null )
			instance = new DownloadManager();
		
		return instance;
	}
	
	/**
	 * 取得行开始
	 * @param index
	 * @return
	 */
	public int pageStart(int index) {
		// Example: index 31 gives page 2, which starts at 31; index 30 gives page 1, which starts
		// at 1.
		int page = toPageCount(index);
		return ChapterDownloader.pageStartIndex(page);
	}
	
	public void init(Context context) {
	}
	
	final void ensureThread() {
		// QuitTask clears both fields together, so either one being null means a new thread and
		// handler are needed.
		if( workThread == null || workHandler == null ) {
			workThread = new HandlerThread("DirDownload");
			workThread.start();
			
			workHandler = new WorkHandler(workThread.getLooper());
		}
	}
    
    /**
     * 结束工作线程
     */
    private void stopThread() {
    	if( workThread != null ) {
    		// Called only from dispatchNext, when the worker finds the queue empty.
    		mainHandler.post(new QuitTask(this));
    	}
    }
    
    /**
     * 发送结果
     * @param what		消息
     * @param task		目录任务
     */
    void postResult(int what, ChapterDownloader task) {
    	// Called from the request thread; the post moves to the main handler, whose PostTask then
    	// sends the result back to the worker.
    	this.mainHandler.post(new PostTask(this, what, task));
    }
    
    class WorkHandler extends Handler {
		public WorkHandler(Looper looper) {
			super(looper);
		}

		/**
		 * 查找任务
		 * @param bookId		图书编号
		 * @param pn			页码
		 * @return
		 */
		private ChapterDownloader findTask(String bookId, String pn) {
			int count = queue.size();
			ChapterDownloader task;
			
			for( int i=0; i<count; ++ i ) {
				task = queue.get(i);
				// Matching uses equal book id and page number strings, so "3" and "03" count as
				// different pages.
				if( task.getBookId().compareTo(bookId) == 0 &&
					task.getPageNumber().compareTo(pn) == 0 )
					return task;
			}
			
			return null;
		}
		
		/**
		 * 分支下一个
		 */
		private void dispatchNext() {
			int count = queue.size();
			if( count == 0 ) {
				// An empty queue stops the worker; the next public call recreates it through
				// ensureThread.
				stopThread();
			} else if( !busy && count > 0 ) {
				// busy stays true until a result message for the running downloader arrives, so
				// only one download runs at a time.
				busy = true;
				queue.get(0).start();
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			ChapterDownloader loader;
			
			switch( msg.what ) {
			case MSG_PREFETCH_PAGE:
			{
				loader = (ChapterDownloader) msg.obj;
				
				// 是否已经存储了
				if(loader.isCached() || findTask(loader.getBookId(), loader.getPageNumber())!= null) {
					dispatchNext();
					break;
				}
				
				queue.add(loader);
				dispatchNext();
			}
				break;
			
			case MSG_ENQUEUE:
			{
				loader = (ChapterDownloader) msg.obj;
				
				// 是不是刷新
				boolean refresh = (msg.arg1 == COMMAND_REFRESH) ? true : false;
				
				// 尝试取得硬盘数据
				if(refresh == false) {
					// Cached data reaches the listener at once, but the page is still queued and
					// fetched, so the listener can be called twice: first from disk, then from the
					// network.
					ChapterDownloader.loadFromDisk(loader.getBookId(), loader.getPageNumber(), loader.getListeners());
				}
			
				// 查找相应的任务是不是已经在运行
				ChapterDownloader task = findTask(loader.getBookId(), loader.getPageNumber());
				
				// 已经存在了
				if( task != null ) {
					// 加侦听器
					task.addListener(loader.getListeners().get(0));
					
					// 急顺则放最前面
					if( loader.isUrgent() ) {
						// Moving it to the front makes it the next to start; if it is already
						// running, it is only reordered.
						queue.remove(task);
						queue.add(0, task);
					}
				} else {
					// 放最前面
					queue.add(0, loader);
				}
				
				// 分支下一个
				dispatchNext();
			}
				break;
				
			// 异步数据
			case RESULT_SUCCESS:
				loader = (ChapterDownloader) msg.obj;
				// Saving comes before finish because finish ends with reset, which clears the
				// response and the lists that saveToDisk writes.
				loader.saveToDisk();
				loader.finish(0);
				
				// 释放任务
				queue.remove(loader);
				
				// 取消忙碌
				busy = false;
				
				// 分支下一个
				dispatchNext();
				break;
				
			case RESULT_FAIL:
				// 发生异常
				loader = (ChapterDownloader) msg.obj;
				
				// 失败
				loader.finish(FINISH_FAILED);
				
				// 释放任务
				queue.remove(loader);
				
				// 取消忙碌
				busy = false;
				
				// 分支下一个
				dispatchNext();
				break;
				
			// 批量读内容
			case MSG_PREFETCH_BOOKS:
			{
				List<ChapterDownloader> list = (List<ChapterDownloader>) msg.obj;
				for( int i=0; i<list.size(); ++ i ) {
					ChapterDownloader task = list.get(i);
					if( !task.isCached() )
						continue;
					// The index steps back after each removal so the next element is not skipped.
					list.remove(i);
					i--;
				}
				
				// Uncached tasks are appended behind waiting requests, with no findTask check
				// against what is already queued.
				queue.addAll(list);
				dispatchNext();
			}
				break;
				
			default:
				break;
			}
		}
    }
        	
    private void enqueue(int command, String bookId, int page, PageListener listener) {
    	// Pages start at 1, so page 0 or a negative page is ignored.
    	if( page <= 0 )
    		return;
    	
    	// 确保线程建立
    	ensureThread();
    	
    	// 发送启动请求
    	Message m = workHandler.obtainMessage();
    	m.what = MSG_ENQUEUE;
    	// Every request made through enqueue is urgent.
    	m.obj = new ChapterDownloader(bookId, page+"", listener, true);
    	m.arg1 = command;
    	workHandler.sendMessage(m);
    }
    
    /**
     * 章节索引换算成页码
     * @param startIndex		章节索引
     * @return
     */
    private int toPageCount(int startIndex) {
    	int pageCount;
    	if( startIndex <= 0 ) {
    		pageCount = 0;
    	} else {
	    	// Example: indexes 1 to 30 give page 1, 31 and 60 give page 2, 61 gives page 3; zero
	    	// or a negative index gives 0.
	    	pageCount = startIndex / 30 + 1;
	    	if( startIndex % 30 == 0 )
	    		pageCount -= 1;
    	}
    	
    	return pageCount;
    }
        
    /**
     * 下载章节范围
	 * @param startIndex		起始索引
     * @param endIndex			结束索引
     * @param listener			侦听器
     */
    public void downloadRange(int command, String bookId, int startIndex, int endIndex, PageListener listener) {
    	// An endIndex of -1 or 0 passes this check; any other endIndex must not be below
    	// startIndex.
    	if( bookId == null || bookId.length() == 0 || startIndex <= 0 || ((startIndex > endIndex) && endIndex > 0 ))
    		return;
    	
    	// 取得页面
    	int start = toPageCount(startIndex);
    	
    	// 加入请求栈栏
    	enqueue(command, bookId, start, listener);
    	
    	// 全部还是单页
    	if( endIndex == -1 )
    		return;
    	
    	// 结束
    	int end = toPageCount(endIndex);
    	if( end <= start )
    		return;
    	
    	// 加入请求栈栏
    	enqueue(command, bookId, end, listener);
    }
    
    /**
     * 准备某一页
     * @param bookId			图书ID
     * @param chapterIndex		章节索引
     */
    public void prefetchPage(String bookId, int chapterIndex) {
    	if( bookId == null || bookId.length() == 0 || chapterIndex <= 0 )
    		return;
    	
    	// 换成页码
    	int page = toPageCount(chapterIndex);
    	
    	// 是否已经存储了
    	if(ChapterDownloader.isCachedOnDisk(bookId, page+"")) {
    		return;
    	}
    	
    	// Prefetches have no listener and are not urgent.
    	ChapterDownloader loader = new ChapterDownloader(bookId, page+"", null, false);
    	
    	ensureThread();
    	
    	Message m = workHandler.obtainMessage();
    	m.what = MSG_PREFETCH_PAGE;
    	m.obj = loader;
    	workHandler.sendMessage(m);
    }
    
    /**
     * 准备图书列表
     * @param records			读书记录列表
     */
    public void prefetchBooks(List<BookRecord> records) {
    	if( !StorageUtil.isStorageReady() )
    		return;
    	
		// 创建下载任务
		List<ChapterDownloader> tasks = new ArrayList<ChapterDownloader>();
		
		for( BookRecord record : records ) {
			// 是否可用
			if( !CloudSyncManager.isSyncable(record))
				continue;
			
			// 是否有更新
			if( !CloudSyncManager.hasChapterUpdate(record))
				continue;
			
			int page;
			String bookId;
			// Example: lastRead 65 gives page 3, so pages 3, 2 and 4 are added in that order; page
			// 1 gets no previous page.
			int lastRead = record.chapterId; 
			
			try {
				bookId = record.path + "";
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		
			// 当前页，前，后
			page = toPageCount(lastRead);
			
			tasks.add(new ChapterDownloader(bookId, page + "", null, false));
			if( page - 1 > 0 )
				tasks.add(new ChapterDownloader(bookId, (page-1) +"", null, false));
			page++;
			tasks.add(new ChapterDownloader(bookId, page +"", null, false));
		}
			
		// 未提供下载的任务列表
		if( tasks.size() == 0 )
			return;
    	
		// 加入并发送
		ensureThread();
		
		Message m = workHandler.obtainMessage();
		m.what = MSG_PREFETCH_BOOKS;
		m.obj = tasks;
		workHandler.sendMessage(m);
    }
}
