/*
 * Runs a process-wide singleton that queues whole books for chapter download and works them off on
 * one low-priority background thread. downloadBook sends a chapter-directory request, handleData
 * expands the returned ranges into chapter rows in ChapterDatabase and posts message 1, and the
 * worker then walks pending chapters book by book through PaymentUtils, marks each done and
 * notifies listeners. pendingBooks and pendingChapters track in-flight books and chapters, each
 * guarded by its own lock object. init must run first, since context, store and the toast handler
 * are only set there. stop raises a flag and posts message 2, which empties the tables and both
 * maps.
 */
package com.jb.chapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.DirListResponse;
import com.norrobex.protocol.messages.Range;
import com.norrobex.util.UrlParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChapterManager implements DataListener{
	private static ChapterManager instance=null;
	/**
	 * Application context set once by init; ToastHandler reads it through the package-visible
	 * field.
	 */
	Context context=null;
	private ChapterDatabase store=null;
	private byte[] storeLock=new byte[0];
	/**
	 * bookid to a map used only as a set of chapter ids currently claimed by tryStartChapter.
	 */
	private HashMap<Integer,HashMap<Integer,Integer>> pendingChapters=new HashMap<Integer,HashMap<Integer,Integer>>();
	private byte[] pendingChaptersLock=new byte[0];
	/**
	 * Used as a set of book ids whose directory request was sent and not yet released or finished.
	 */
	private HashMap<Integer,Integer> pendingBooks=new HashMap<Integer,Integer>();
	private byte[] pendingBooksLock=new byte[0];
	private Handler handler=null;
	HandlerThread workerThread=null;
	DownloadHandler workHandler=null;
	private boolean stopped=false;
	private long lastUpdateTime=0;
	/**
	 * Copy-on-write list, so the worker can iterate while other threads add or remove listeners.
	 */
	private List<ChapterListener> listeners=new CopyOnWriteArrayList<ChapterListener>();
	private ChapterManager(){
		
	}
	public static ChapterManager getInstance(){
		if (instance==null){
			instance=new ChapterManager();
		}
		return instance;
	}
	/**
	 * Hands the text to ToastHandler so the toast is shown on that handler's thread rather than
	 * the worker.
	 */
	private void showToast(String msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		handler.sendMessage(message);
	}
 
	private void notifyChapterFinished(int bookid,int chapterid){
		for (ChapterListener l:listeners){
			if (l!=null){
				l.onChapterDownloaded(bookid, chapterid);
			}
		}
	}
	/**
	 * Creates the thread once; every later message goes to the same queue and is handled in order,
	 * so download and stop runs never overlap.
	 */
	private void startWorker(){
		if (workHandler == null) {
			workerThread = new HandlerThread(
					"ChapterManager");
			workerThread.setPriority(Thread.MIN_PRIORITY);
			workerThread.start();
			workHandler = new DownloadHandler(workerThread.getLooper());
		}	
	}
	private void notifyBookFinished(int bookid){
		for (ChapterListener l:listeners){
			if (l!=null){
				l.onDownloadFinished(bookid);
			}
		}
	}
	private void notifyBookError(int bookid){
		for (ChapterListener l:listeners){
			if (l!=null){
				l.onDownloadStopped(bookid);
			}
		}
	}

	private class DownloadHandler extends Handler{

		public DownloadHandler(Looper loop) {
			super(loop);
			
		}
		
		@Override
		public void handleMessage(Message msg){
			if (msg.what==1){//download chapters
				QueuedChapter c=store.nextPendingChapter();
				boolean bNormal=true;
				// The outer loop handles one book per pass, the inner loop its chapters; both end
				// on no pending chapter, an error, or the stop flag.
				while (c!=null && bNormal&& !stopped){
					int bookid=c.getBookId();
					String bookname=store.getBookName(bookid);
					int downloadedCount=store.getDownloadCount(bookid);
					lastUpdateTime=System.currentTimeMillis();
					while (c!=null && bNormal&& !stopped){
						int chapterid=c.getChapterId();
						// A false result means the chapter is already claimed, so it is marked
						// done and skipped without downloading.
						if (tryStartChapter(bookid,chapterid)){
							PaymentUtils p=new PaymentUtils(bookid,chapterid);
							p.start();
							if (p.isSuccess()){
								// Only counted successes raise the counter, written back each time
								// so it survives a restart.
								if(p.isCounted()){
									downloadedCount++;
									store.setDownloadCount(bookid, downloadedCount);
								}
								notifyChapterFinished(bookid, chapterid);
								finishChapter(bookid, chapterid);
								store.setChapterState(bookid, chapterid, 1);
								c=store.nextChapterAfter(bookid, chapterid);
								
							}else if (p.isSkipped()){
								finishChapter(bookid, chapterid);
								store.setChapterState(bookid, chapterid, 1);
								c=store.nextChapterAfter(bookid, chapterid);
							}else{
								int errorId=p.getErrorCode();
								// An error code of 0 gives an empty text; any other value is used
								// as a string resource id.
								showToast((errorId==0)?(""):context.getString(errorId));
								finishChapter(bookid, chapterid);
								notifyBookError(bookid);
								// The failed chapter keeps state 0 in the store, so the next
								// message 1 starts from it again.
								bNormal=false;
							}
						}else{
							store.setChapterState(bookid, chapterid, 1);
							c=store.nextChapterAfter(bookid, chapterid);
						}
					}
					if (bNormal && !stopped){
						clearBookRequest(bookid);
						store.setBookState(bookid, 1);//下载完成
						notifyBookFinished(bookid);
						if (downloadedCount==0){
							showToast(context.getString(R.string.chaptermanager_1)+bookname+context.getString(R.string.chaptermanager_2)+context.getString(R.string.book_chapter_download_complete_zore));
						}else{
							showToast(context.getString(R.string.chaptermanager_3)+bookname+context.getString(R.string.chaptermanager_2)+context.getString(R.string.book_chapter_download_complete));
						}
						
						// Moves on to the lowest pending chapter of any remaining book.
						c=store.nextPendingChapter();
					}else{//出错了
						synchronized(pendingBooksLock){
							// Forgetting all books lets downloadBook send fresh requests after an
							// error or stop.
							pendingBooks.clear();
						}
					}
				}
				
				// Drops message 1 posts that arrived while this run drained the table.
				workHandler.removeMessages(1);
			}else if (msg.what==2){//stop
				synchronized(storeLock){
					store.clearAll();
				}
				// Reset so downloads queued after the stop can run.
				stopped=false;
				synchronized(pendingBooksLock){
					pendingBooks.clear();
				}
				synchronized(pendingChaptersLock){
					pendingChapters.clear();
				}
				
				workHandler.removeMessages(1);
				workHandler.removeMessages(2);
				
			}
			super.handleMessage(msg);
		}
		
	}
	
	public void downloadBook(int bookid){
		downloadBook(bookid,"");
	}


	/**
	 * The first call for a book sends the request and records it; a repeat call while the book is
	 * pending only shows a toast when a name is given and restarts the worker.
	 */
	public void downloadBook(int bookid,String bookname){
		synchronized(pendingBooksLock){
			if (pendingBooks.containsKey(bookid)==false){
				//chapter directory request
				BaseRequest req=new BaseRequest(4522);
				req.putIntParam("bookid", bookid);
				req.setWeakListener(this);
				req.execute();
				pendingBooks.put(bookid, 1);
				
			}else{
				if(bookname!=null && bookname.length()>0)
				showToast(context.getString(R.string.chaptermanager_3)+bookname+context.getString(R.string.chaptermanager_2)+context.getString(R.string.book_chapter_download_started));
				startDownload();
			}
				
		}
	}
	public void init(Context ctx){
		if (context==null){
			context=ctx.getApplicationContext();
			store=new ChapterDatabase(context);
			handler=new ToastHandler(this);
			// Resumes chapters left pending in the store by an earlier run.
			if (store.nextPendingChapter()!=null){
				startWorker();
				workHandler.sendEmptyMessage(1);
			}
		}
	}


	protected void releaseBookRequest(BaseRequest req) {
		synchronized(pendingBooksLock){
			// The param is kept as a string, while pendingBooks is keyed by Integer.
			pendingBooks.remove(Integer.valueOf(UrlParams.parseInt(req.getParam("bookid"), 0)));
		}
	}
	public void addListener(ChapterListener l){
		if (listeners.contains(l)==false){
			listeners.add(l);
		}
	}
	/**
	 * Returns true when it claims the chapter; e.g. the first call for (5,3) creates book 5's map
	 * and returns true, later calls return false until finishChapter(5,3).
	 */
	public boolean tryStartChapter(int bookid,int chapterid){
		boolean ret=true;
		synchronized(pendingChaptersLock){
			if (pendingChapters.containsKey(bookid)){
				ret=pendingChapters.get(bookid).containsKey(chapterid);
			}else{
				pendingChapters.put(bookid, new HashMap<Integer,Integer>());
				ret=false;
			}
			if (ret==false){
				pendingChapters.get(bookid).put(chapterid, 1);
			}
		}
		return !ret;	
	}
	
	public void startDownload(){
		startWorker();
		workHandler.sendEmptyMessage(1);
	}
	
	protected void clearBookRequest(int bookid) {
		synchronized(pendingBooksLock){
			pendingBooks.remove(bookid);
		}	
	}
	public void finishChapter(int bookid,int chapterid){
		synchronized(pendingChaptersLock){
			if (pendingChapters.containsKey(bookid)){
				pendingChapters.get(bookid).remove(chapterid);
			}
		}
	}
	public void removeListener(ChapterListener l){
		if (l!=null){
			if (listeners.contains(l)){
				listeners.remove(l);
			}
		}
	}
	/**
	 * Starting the worker makes sure workHandler exists; the flag is set before posting so a
	 * running loop exits at its next check.
	 */
	public void stop(){
		startWorker();
		stopped=true;
		workHandler.sendEmptyMessage(2);
	}
	public boolean isBookRequested(int bookid){
		return (pendingBooks!=null&&pendingBooks.size()>0&&pendingBooks.get(bookid)!=null);
	}
	
	
	@Override
	public boolean isRecycle() {
		
		return false;
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement data) {
		if (data instanceof DirListResponse){
			DirListResponse res=(DirListResponse)data;
			if (res.isDown()){//book exists
				showToast(context.getString(R.string.chaptermanager_3)+res.getBookName()+context.getString(R.string.chaptermanager_2)+context.getString(R.string.book_chapter_download_starting));
				int bookid=res.getBookId();
				String bookname=res.getBookName();
				List<QueuedChapter> tmp=new ArrayList<QueuedChapter>();
				for (int i=0;i<res.getIndexes().size();i++){
					Range r=res.getIndexes().get(i);
					// The range end is exclusive: start 1, end 4 queues chapters 1, 2 and 3.
					for (int j=r.start;j<r.end;j++){
						QueuedChapter c=new QueuedChapter();
						c.setBookId(bookid);
						c.setChapterId(j);
						tmp.add(c);
					}
				}
				if (tmp.size()>0){
					// 1. add book 2.startwork
					synchronized(storeLock){
						// State 1 re-queues every chapter as pending and reopens the book; -1
						// means no book row, so it is saved first.
						int bookState=store.getBookState(bookid);
						if (bookState==1){//已下载完成
							store.savePendingChapters(tmp);
							store.setBookState(bookid, 0);
						}
						else{
							if (bookState==-1){
								store.saveBook(bookid,bookname);
							}
							store.saveChapters(tmp);
						}
					}
					startWorker();
					workHandler.sendEmptyMessage(1);
				}else{
					// With no chapters there is nothing to queue, so the book is released and can
					// be requested again.
					releaseBookRequest(request);
				}
			}else{//book does not exist
				showToast(context.getString(R.string.chaptermanager_4));
				releaseBookRequest(request);
			}
		}else{//error
			releaseBookRequest(request);
		}
	}

	@Override
	public void error(BaseRequest request) {
		showToast(context.getString(R.string.get_bookinfo_fail));
		releaseBookRequest(request);
	}

	@Override
	public void finish(BaseRequest request) {
		
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		showToast(context.getString(R.string.net_state_no_well));
		releaseBookRequest(request);
	}
	
}
