/*
 * Hosts the reader screen. It uses a two-screen horizontal layout: a help view on screen 0 and a
 * page frame holding the read menu on screen 1. It drives a reader controller chosen from the
 * "funid" parameter of a URL string. Static helpers build that URL from book identifiers and route
 * it: funid -8 launches this activity through start, while the other handled values build a
 * controller directly and load the book. The activity keeps one static instance and creates its
 * controller lazily in onResume. It rebuilds the controller after reloadUrl or onNewIntent, and
 * saves the book id so a recreated screen can resume at the last position.
 */
package com.norrobex.readpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrobex.BaseActivity;
import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ResponseCodes;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.dialog.TipDialog;
import com.app.theme.ThemeBackground;
import com.jb.cache.ReadView;
import com.jb.cache.SkinManager;
import com.jb.reader.ChapterPageController;
import com.jb.reader.ReaderController;
import com.jb.reader.ui.RemarkSelector;

import java.util.HashMap;

import jb.activity.mbook.business.adview.AdviewConfig;
import jb.activity.mbook.business.adview.ads.AdviewLoader;

/**
 * Listens to its own HorizonScrollLayout for scroll progress and completion, and receives ad
 * configuration results through callBack.
 */
public class BookReadActivity extends BaseActivity implements HorizonScrollLayout.OnScrollPositionListener,
		HorizonScrollLayout.ScrollPositionListener, AdviewConfig.ConfigCallback {
	/**
	 * These indices match the order in which onCreate adds the views: the help view first, then
	 * the page frame.
	 */
	public static final int SCREEN_HELPVIEW = 0, SCREEN_READVIEW = 1;
	protected ViewGroup readPageFrame = null;
	/**
	 * Set in onCreate and cleared by finishReading; onDestroy closes the controller only when this
	 * field is null or still points at the activity being destroyed, so an older activity cannot
	 * close a newer one's controller.
	 */
	private static BookReadActivity instance;
	/**
	 * Package-private so ReadReceiver can read it; stays null until initController runs from
	 * onResume, and is reset to null by reloadUrl, onNewIntent and onDestroy.
	 */
	com.jb.reader.ReaderController controller = null;
	private String url = null;
	private ReadMenuViewEx readMenu = null;
	private ReadHelpView readHelpView = null;
	private HorizonScrollLayout scrollLayout = null;
	/**
	 * Set when onKeyDown consumes a back press; onKey then swallows one back event on the -2043
	 * dialog instead of finishing.
	 */
	private boolean ignoreBackKey = false;
	public static final String KEY_URL = "url";
	public static final String KEY_PID = "pid";
	private String adSource = null;
	/**
	 * Incremented only by portrait calls to checkAD and passed to the interstitial loader as the
	 * current check count.
	 */
	int adCheckCount = 0;
	public static final int READ_DATA_LOCALTYPE = 0;// 阅读本地
	public static final int READ_DATA_NETTYPE = 1;// 阅读网络
	public static final int READ_DATA_OBLETEC_TYPE = 2;// cm阅读
	public static final int OPENPOS_DEFAULT = -1;
	public static final int OPENPOS_LSTREAD = 0;
	public static final int OPENPOS_MARK = 1;
	public static final int OPENPOS_DIR = 2;
	public static final int OPENPOS_READHELPVIEW_DIR = 3;
	public static final String BROADCAST_PAGE_MODE = "broadcast_pagemode_change";//阅读模式变化广播
	public static final String BROADCAST_BUY = "broadcast_buy";//购买变化广播
	public static final String BROADCAST_REDA_DATA_CHG = "broadcast_read_data_chg";//阅读数据改变广播
	public static final String BROADCAST_PID = "br_pid";//页码广播
	private BroadcastReceiver readReceiver;//广播
	/**
	 * Holds the system screen-off timeout read in onResume, which onPause writes back; it stays -1
	 * if that setting is missing.
	 */
	int screenOffTimeout=-1;//屏幕锁屏时间
	//错误码
	public static final String ERROR_CODE_DATA_FORMAT_PARSER = "r001";
	public static final String ERROR_CODE_DATA_FORMAT_LOAD = "r002";
	public static final int DEFAULT_CHARIDX = 0;
	/**
	 * Sentinel meaning "no progress"; getLocalReadUrl leaves out the percent parameter when
	 * progress equals it.
	 */
	public static final float DEFAULT_PROGRESS = -2;
	public static final int DEFAULT_PID = -1;
	public static final int DEFAULT_SID = -1;
	
	//诸多广告配置信息
	private AdviewConfig adManager;
	public static final String KEY_LAST_READ_PK = "lastReadBookPK";
	public static final String KEY_LAST_READ_BOOKID = "lastReadBookid";
	
	
	/**
	 * Incremented by onClick and reported, with cancelCount, by getUserDeepData.
	 */
	private int addConfirmCount;// 确认加入书架次数
	private int cancelCount;// 取消加入书架次数

	/**
	 * 把上次阅读位置的参数加到url上
	 * 
	 * @param savedInstanceState
	 * @param url
	 */
	private String appendLastReadParams(Bundle savedInstanceState, String url) {
		// Reads the primary key that onSaveInstanceState stored (default -1) and loads that
		// record, whose chapter, offset, segment and progress are written into the URL.
		// UrlParams.setParam returns a string, so every call is reassigned to url.
		int bookId = savedInstanceState.getInt(KEY_LAST_READ_PK, -1);
		BookRecord record = BookDao.getInstance().findByPrimaryKey(bookId);

		int funid = UrlParams.getInt(url, "funid");

		if (ResponseCodes.isErrorCode(funid)) {// 网络书需要传递页数，还有章节内偏移量
			url = UrlParams.setParam(url, "p", record.chapterId);
			url = UrlParams.setParam(url, "fwi", record.charIndex);
		} else {// 本地书需要章节编号和内容内偏移

			url = UrlParams.setParam(url, "cid", record.chapterId);
			url = UrlParams.setParam(url, "ciic", record.charIndex);
			url = UrlParams.setParam(url, "seg", record.segmentId);
			url = UrlParams.setParam(url, "percent", record.progress);
			
		}

		return url;
	}

	/**
	 * 
	 * 添加一个网络书到书架
	 * 
	 * @param activity
	 * 
	 * @param bookid
	 * 
	 * @param bookName
	 * 
	 * @param bookType
	 */

	public static void addNetBook2DB(Activity activity, String bookid,
			String bookName, int bookType) {
		BookDao dao = BookDao.getInstance();
		BookRecord record = null;
		// Only types 6 and 9 look up an existing record; for any other type record stays null, so
		// a new book is always added.
		if (bookType == 6) {
			record = dao.findNetBook(Integer.parseInt(bookid));
		} else if (bookType == 9) {// CM阅读
			record = dao.findCmBook(Integer.parseInt(bookid));
		}
		// A new book is stored with AppConfig.takePendingMessage(); an existing one only has its
		// type updated, keyed by its sourceId.
		if (record == null) {
			BookDao.getInstance().addBook(Integer.parseInt(bookid), bookName,AppConfig.takePendingMessage(), bookType);
		} else {
			BookDao.getInstance().updateBookType(record.sourceId, bookType);
		}
		// Cloud upload is enabled and a sync started only for type 6, not for type 9.
		if (bookType == 6) {
			CloudSyncManager.getInstance().setUploadEnabled(true);
			CloudSyncManager.getInstance().startSync(activity, false);
		}
	}
	
	private void refreshHelpView(){
		if(readHelpView != null){
			// Callers reach this only while controller is set: from onResume after its null check
			// and from onScrollCompleted.
			String pageLabel = controller.getPageLabel();
			readHelpView.refresh(this,pageLabel);
		}
	}
	
	private void finishReading() {
		// Clearing the static instance first means getInstance no longer returns this closing
		// activity, and onDestroy will still close the controller because instance is then null.
		setInstance(null);
		finish();        
	}

	private void initController(){
		// Maps funid to a type and then to a controller. An error-code funid gives 8 under product
		// "go" or 4 otherwise, and both build a ChapterPageController; -8 gives 7
		// (ReaderController) and -9 gives 9 (ReadPageLoader). Example: a URL with funid -9 becomes
		// type 9, so a ReadPageLoader is built and then loadBook(url) runs.
		int funid = UrlParams.getInt(url, "funid");

		int type = -1;
		if (ResponseCodes.isErrorCode(funid)) {// 网络阅读

			if(AppConfig.getProductType().equals("go")){
				type = 8;
			}
			else{
				type = 4;
			}
			
		} else if (-8 == funid) {// 本地阅读
			type = 7;
		}else if(-9 == funid){//cm阅读
			type = 9;
		}

		switch (type) {
		case 8:
		case 4:
			controller = new ChapterPageController(BookReadActivity.this, this,url);
			break;
		case 7:
			controller = new com.jb.reader.ReaderController(this, this, url);
			break;
		case 9:
			controller = new com.jb.reader.ReadPageLoader(this, this, url);
			break;
		default:
			// Any other funid leaves type -1; the activity finishes, controller stays null, and
			// loadBook is skipped.
			finishReading();
			break;
		}
		if (controller != null)
			controller.loadBook(url);
	}
	
	private void registerReceivers() {
		// onResume calls this on every resume, so the guard keeps the single receiver from being
		// registered twice; onDestroy unregisters it.
		if (readReceiver != null)
			return;


		IntentFilter timeTickFilter = new IntentFilter();
		timeTickFilter.addAction("android.intent.action.TIME_TICK");
		IntentFilter batteryFilter = new IntentFilter();
		batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");

		IntentFilter phoneStateFilter=new IntentFilter();
		phoneStateFilter.addAction("android.intent.action.PHONE_STATE");

		IntentFilter pageModeFilter = new IntentFilter();
		pageModeFilter.addAction(BROADCAST_PAGE_MODE);
		
		
		IntentFilter readDataFilter = new IntentFilter();
		readDataFilter.addAction(BROADCAST_REDA_DATA_CHG);

		// One ReadReceiver instance is registered under five filters, so each action reaches the
		// same onReceive.
		readReceiver = new ReadReceiver(this);
		
		registerReceiver(readReceiver, timeTickFilter);
		registerReceiver(readReceiver, batteryFilter);
		registerReceiver(readReceiver, phoneStateFilter);
		registerReceiver(readReceiver, pageModeFilter);
		registerReceiver(readReceiver, readDataFilter);

	}

	/**
	 * 获得一个阅读界面的Activity
	 */
	public static BookReadActivity getInstance() {
		return instance;
	}

	public static String getLocalReadUrl(long localBookId, String filename,
			int fileType, int chapterId, int segmentId, int isBookMark,
			int charIndex, float progress) {
		// Builds a funid -8 URL. A chapterId or segmentId of -1, or progress equal to
		// DEFAULT_PROGRESS, is left out, while isbookMark and ciic are always set. Example:
		// chapterId 3, segmentId -1 and progress -2 add cid=3 but neither seg nor percent.
		String url = UrlParams.buildFunUrl(-8);
		url = UrlParams.setParam(url, "bookid", localBookId);
		url = UrlParams.setParam(url, "flph", filename);
		url = UrlParams.setParam(url, "bktp", fileType);
		if (chapterId != -1)
			url = UrlParams.setParam(url, "cid", chapterId);
		if (segmentId != -1)
			url = UrlParams.setParam(url, "seg", segmentId);
		if (progress != DEFAULT_PROGRESS)
			url = UrlParams.setParam(url, "percent", progress);
		url = UrlParams.setParam(url, "isbookMark", isBookMark);
		url = UrlParams.setParam(url, "ciic", charIndex);
		return url;
	}

	public static String getNetReadUrl(int funId, Object bookid, long bpky,
			String bookName, int page, int fwi, int isBookMark) {
		String url = UrlParams.buildFunUrl(funId);
		url = UrlParams.setParam(url, "bookid", bookid);
		url = UrlParams.setParam(url, "bpky", bpky);
		url = UrlParams.setParam(url, "bookname", bookName);
		url = UrlParams.setParam(url, "p", page);
		url = UrlParams.setParam(url, "fwi", fwi);
		url = UrlParams.setParam(url, "isuser", 1);
		url = UrlParams.setParam(url, "iprt", 0);
		url = UrlParams.setParam(url, "isbookMark", isBookMark);
		// For funId 4021 under product "go", the funid parameter is overwritten with 4009 and
		// buyall=1 is added.
		if (funId == 4021 && AppConfig.getProductType().equals("go")) {
			url = UrlParams.setParam(url, "funid", 4009);
			url = UrlParams.setParam(url, "buyall", 1);
		}
		// ishtml=1 is present only when AppConfig.isAbroad() is true; otherwise any existing
		// ishtml parameter is removed.
		if(AppConfig.isAbroad()){
			url = UrlParams.setParam(url, "ishtml", 1);
		}else{
			url = UrlParams.removeParam(url, "ishtml");
		}
		return url;
	}

	/**
	 * 
	 * 按照书籍编号打开一本缓存的书籍
	 * 
	 * @param context
	 * 
	 * @param bookid
	 * 
	 * @param bookName
	 * 
	 */

	public static void open(Context context, int bookid, String bookName) {
		BookDao dao = BookDao.getInstance();
		// With a record (on the shelf or only opened), reading resumes from its source id, chapter and offset.
		// Without one, it starts at page 0 and offset 0 with DEFAULT_SID.
		BookRecord record = dao.findNetBook(bookid);
		if (record != null) {
			openNet(context, bookid, record.sourceId, record.name,
					record.chapterId, record.charIndex);
		} else {
			openNet(context, bookid, DEFAULT_SID, bookName, 0, 0);
		}
	}

	public static void open(Context context, String url) {

		// Routes by funid in the same way initController does. Values other than the three handled
		// ones do nothing.
		int funid = UrlParams.getInt(url, "funid");

		if (ResponseCodes.isErrorCode(funid)) {// 网络阅读

			// Dialog 69911 is shown only when the context is an activity that is not finishing;
			// start closes it again on PageNavigator contexts.
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (!activity.isFinishing())
					activity.showDialog(69911);
			}

			// Here the controller gets a null second argument and loads the book itself; no
			// activity is started from this branch.
			com.jb.reader.ReaderController controller = new ChapterPageController(
					(Activity) context, null, url);
			if (controller != null)
				controller.loadBook(url);

		} else if (-8 == funid) {// 本地阅读
			// Only local reading goes through start, which launches this activity with the URL as
			// the KEY_URL extra.
			start(context, url);
		}else if(-9 == funid){//cm阅读
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (!activity.isFinishing())
					activity.showDialog(69911);
			}
			com.jb.reader.ReadPageLoader controller = new com.jb.reader.ReadPageLoader(
					(Activity) context, null, url);
			controller.loadBook(url);
		}
	}

	public static void openCM(Context context, int bookid, String bookName) {
		// Looks up the book by id; with a record it resumes from the record's source id, chapter
		// and offset. Without a record it starts at page 0, offset 0, with DEFAULT_SID.
		BookDao dao = BookDao.getInstance();
		BookRecord record = dao.findCmBook(bookid);
		if (record != null) {
			openObleTec(context, bookid, record.sourceId, record.name,
					record.chapterId, record.charIndex);
		} else {
			openObleTec(context, bookid, DEFAULT_SID, bookName, 0, 0);
		}
	}

	public static void openObleTec(Context context, Object bookid, long bpky,
			String bookName, int page, int endIndex) {
		// Builds the same parameters as getNetReadUrl but with funid -9 and isbookMark fixed at
		// -1, then routes the result through open.
		String url = UrlParams.buildFunUrl(-9);//cm阅读
		url = UrlParams.setParam(url, "bookid", bookid);
		url = UrlParams.setParam(url, "bpky", bpky);
		url = UrlParams.setParam(url, "bookname", bookName);
		url = UrlParams.setParam(url, "p", page);
		url = UrlParams.setParam(url, "fwi", endIndex);
		url = UrlParams.setParam(url, "isuser", 1);
		url = UrlParams.setParam(url, "iprt", 0);
		url = UrlParams.setParam(url, "isbookMark", -1);
		if(AppConfig.isAbroad()){
			url = UrlParams.setParam(url, "ishtml", 1);
		}else{
			url = UrlParams.removeParam(url, "ishtml");
		}
		open(context,url);
	}

	public static void openLocal(Context context, long localBookId,
			String filename, int fileType, int chapterId, int segmentId,
			int isBookMark, int charIndex,// 章节内偏移
			float progress) {
		open(context, getLocalReadUrl(localBookId, filename, fileType,
				chapterId, segmentId, isBookMark, charIndex, progress));
	}

	public static void openNet(Context context, int funId, Object bookid,
			long bpky, String bookName, int page, int endIndex) {
		// Net URLs opened here always carry isbookMark -1.
		open(context, getNetReadUrl(funId, bookid, bpky, bookName, page,
				endIndex, -1));
	}

	public static void openNet(Context context, Object bookid, long bpky,
			String bookName, int page, int endIndex) {
		// Without an explicit funId, 4009 is used.
		openNet(context, 4009, bookid, bpky, bookName, page, endIndex);
	}

	public static void setInstance(BookReadActivity instance) {
		BookReadActivity.instance = instance;
	}

	public static void start(Context context, String url) {
		if (context instanceof PageNavigator)
			((PageNavigator) context).closeDialog(69911);
		Intent intent = new Intent();
		intent.setClass(context, BookReadActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
		// is not an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(KEY_URL, url);
		context.startActivity(intent);
	}
	
	public void addToBS() {
		// A ChapterPageController is shelved as type 6 and a ReadPageLoader as type 9; any other
		// controller is not added, but setReady(true) still runs.
		if (controller instanceof ChapterPageController) {
			ChapterPageController chapterController = (ChapterPageController) controller;
			addNetBook2DB(this, chapterController.getBookIdString(), chapterController.getChapterTitle(),
					6);
		} else if (controller instanceof com.jb.reader.ReadPageLoader) {
			com.jb.reader.ReadPageLoader pageLoader = (com.jb.reader.ReadPageLoader) controller;
			addNetBook2DB(this, pageLoader.getBookIdString(), pageLoader.getChapterTitle(),
					9);
		}
		controller.setReady(true);
	}

	boolean reloadUrl(String url) {
		/**
		 * 关闭上一个控制器
		 */
		controller.closeReader();
		controller = null;
		this.url = url;
		/**
		 * 创建新的控制器
		 */
		initController();

		setCurScreen(SCREEN_READVIEW);

		return true;
	}

	@Override
	public void callBack(HashMap<String, Boolean> resultMap,boolean isCache) {
		// adSource changes only when a cached config flags "AD_OUPENG"; a non-cache result leaves
		// it as it was.
		if (resultMap != null) {
			if (isCache) {// 使用缓存中的广告配置
				if (resultMap.get("AD_OUPENG")) {
					adSource = "AD_OUPENG";
				}
			}
		}

	}

	/**
	 * 检查是否展示的广告
	 */
	public void checkAD() {
		if (controller == null)
			return;
		// Only portrait calls count, and an interstitial is requested only for a
		// ChapterPageController while adSource is "AD_OUPENG".
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			adCheckCount++;
			if (!TextUtils.isEmpty(adSource) && adSource.equals("AD_OUPENG")) {
				if (controller instanceof ChapterPageController) {
					handleOpAdview(controller.getBookIdString(),adCheckCount);
				}
			}
		}
	}

	@Override
	public int checkPermission(String permission, int pid, int uid) {
		return super.checkPermission(permission, pid, uid);
	}

	public boolean closeOpringTip(boolean doCloseMenu) {
		closeDialog(69911);
		setReadMenuClickable();
		return false;
	}

	public boolean closeReadMenu() {

		// Hiding the menu also restores full screen and stops any registered auto read; the method
		// always returns false.
		readMenu.setVisibility(View.GONE);

		SystemUtil.setFullScreen(this,true);

		if (controller != null)
			controller.unregisterAutoRead();
		return false;
	}

	public boolean closeTip() {
		closeDialog(69907);
		return false;
	}

	public ReaderController getController() {
		return controller;
	}

	public int getCurSreen() {
		// Returns -1 before onCreate has built the layout.
		return scrollLayout == null ? -1 : scrollLayout.getCurrentScreen();
	}
	
	@Override
	public int getFunid() {
		return UrlParams.getInt(url, "funid", -1);
	}
	
	public ReadHelpView getReadHelpView(){
		return readHelpView;
	}
	
	public ViewGroup getReadPageFrame(){
		return readPageFrame;
	}
	
	public String getUrl() {
		return url;
	}

	/**
	 * 返回阅读界面的用户深度数据
	 */
	@Override
	public String getUserDeepData() {
		int btyp;
		String bookIdString;
		// Page types 4 and 9 report the book id string with btyp -1 and the controller's ready
		// flag. Other types report getBookType and the chapter title with ready left at true.
		// Without a controller the result is an empty string.
		if (controller == null)
			return "";
		boolean ready = true;
		if(controller.getPageType()==4){
			ChapterPageController chapterController = (ChapterPageController) controller;
			ready = chapterController.isReady();
			bookIdString = chapterController.getBookIdString();
			btyp = -1;
		}else if(controller.getPageType()==9){
			com.jb.reader.ReadPageLoader pageLoader=(com.jb.reader.ReadPageLoader)controller;
			ready = pageLoader.isReady();
			bookIdString = pageLoader.getBookIdString();
			btyp = -1;
		}else{
			btyp = this.controller.getBookType();
			bookIdString = this.controller.getChapterTitle();
		}
		return com.norrobex.stat.StatReporter.formatUrlParams(bookIdString, btyp,
				controller.getOffset(), (ready == true ? 1 : 0),
				addConfirmCount, cancelCount);
	}

	public boolean handleBackKeyEvent(boolean add) {
		boolean consumed = true;
		// The note dialog is dismissed and the selector reset before anything else. The value
		// noted records whether a note dialog was open and decides the branches below.
		final boolean noted = RemarkSelector.dismissNoteDialog();
		RemarkSelector.getInstance().reset(true);
		// A visible menu is closed only when no note dialog was dismissed by this same press.
		if (isShowReadMenu() && !noted) {
			closeReadMenu();
		} else if (controller.isAutoReading()) {
			controller.startAutoReadIfAuto();
		} else {
			// On the help screen the press returns to reading unless the help view is editing; on
			// the reading screen it does so only when no note was dismissed.
			boolean matchCondition = false;
			if(getCurSreen() == SCREEN_HELPVIEW){
				matchCondition = !readHelpView.isEditing();
			}
			else{
				matchCondition = !noted;
			}
			
			// When no scroll starts, for example when the reading screen is already shown, the
			// result comes from isAutoPageAllowed. If that returns false, onKeyDown finishes the
			// activity or closes the menu.
			if (matchCondition && !setCurScreen(SCREEN_READVIEW))
				consumed = controller.isAutoPageAllowed();
		}
		return consumed;
	

	}

	public void handleOpAdview(String bookIdString, int currentCheck) {
		AdviewLoader loader = adManager.createInterstitialAd(bookIdString, currentCheck,new AdviewLaunchListener(this,bookIdString));

		// createInterstitialAd may return null, in which case nothing is loaded.
		if (loader != null)
			loader.load();
	}

	public boolean isShowReadMenu() {
		return readMenu.getVisibility() == View.VISIBLE;
	}

	public boolean isShowTip() {
		return isDialogShowing(69907);
	}

	public boolean jump(final String url) {

		showDialog(69911);

		// The funid is taken from the current url, not the new one. Error-code and -9 controllers
		// load the new URL in place, while any other controller is rebuilt through reloadUrl.
		int funId = UrlParams.getInt(this.url, "funid");

		if (ResponseCodes.isErrorCode(funId)||-9==funId) {
			controller.loadBook(url);
		} else {
			reloadUrl(url);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (controller != null)
			controller.unregisterAutoRead();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SystemUtil.setFullScreen(this,true);
	}

	@Override
	public void onClick(DialogInterface dialog, int dialogType, int buttonId,
			String data) {
		dialog.cancel();
		// For dialog -2043, button 1 shelves the book, shows a toast and counts a confirm, and any
		// other button counts a cancel. Either way reading finishes; other dialog types are only
		// cancelled.
		if (dialogType == -2043) {
			if (buttonId == 1) {
				addToBS();// 添加到书架
				Toast.makeText(BookReadActivity.this,
						getString(R.string.bookreadactivity_1), Toast.LENGTH_SHORT)
						.show();
				addConfirmCount++;
			} else {
				cancelCount++;
			}

			finishReading();

		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout exists before updateBackground runs, but readHelpView is still null, so only
		// the layout background is applied here.
		scrollLayout = new HorizonScrollLayout(this);
		updateBackground();
		setContentView(scrollLayout);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		readHelpView = new ReadHelpView(this);
		readHelpView.setLayoutParams(lp);

		readPageFrame = new FrameLayout(this);
		readPageFrame.setLayoutParams(lp);

		scrollLayout.addView(readHelpView);
		scrollLayout.addView(readPageFrame);
		scrollLayout.setShadowDrawable(getResources().getDrawable(R.drawable.mb_slide_shadow_left));
		scrollLayout.setShadowWidth(getResources().getDimensionPixelSize(R.dimen.shadow_width));
		scrollLayout.setBounceEnabled(false);
		scrollLayout.setLoopEnabled(false);
		scrollLayout.setFlingEnabled(false);
		scrollLayout.setScrollPositionListener(this);
		scrollLayout.setOnScrollPositionListener(this);
		scrollLayout.setShadowEnabled(true);
		// Screen 1 is the page frame, so the activity opens on the reading page rather than the
		// help view.
		scrollLayout.setDefaultScreen(1);
		
		String bookid = null;
		String lastBookId = null;
		String readUrl = getIntent().getStringExtra("url");
		bookid = UrlParams.getString(readUrl, "bookid");
		// On recreation, a saved book id that differs from the incoming URL's bookid finishes the
		// activity. A matching id appends the saved position. Example: saved "12" with incoming
		// bookid "12" resumes; incoming "13" closes.
		if(savedInstanceState != null){
			lastBookId = savedInstanceState.getString(KEY_LAST_READ_BOOKID);
			if(lastBookId != null && lastBookId.length() > 0){
				if(bookid.compareTo(lastBookId) != 0){
					finishReading();
					return;
				}else{
					readUrl = appendLastReadParams(savedInstanceState, readUrl);
				}
			}
		}
		url = readUrl;
		SkinManager.getInstance(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// The menu is added to the page frame and then hidden at once through closeReadMenu, which
		// also turns on full screen.
		readMenu = new ReadMenuViewEx(BookReadActivity.this, null);
		
		readPageFrame.addView(readMenu);
		closeReadMenu();
		
		setInstance(this);
		
		/**
		 *加载广告 
		 */
		adManager=new AdviewConfig(this, bookid,"POS_READING");
		// The controller is not built here; onResume creates it through initController once the
		// URL is set.
		adManager.setCallback(this);
		applySkinChanged();
	}

	@Override
	protected void onDestroy() {
		// The controller is closed only when no instance is set or this activity is still the
		// instance.
		if(controller != null && (instance == null || this == instance)){
			controller.closeReader();
		}
		SkinManager.getInstance(this).release();
		controller = null;
		if(readReceiver != null){
			unregisterReceiver(readReceiver);
		} 
		if(readHelpView != null){
			readHelpView.releaseBookDir();
		}
		SystemUtil.setFullScreen(this,false);
		
		super.onDestroy();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Handles back on the -2043 TipDialog. If onKeyDown just consumed back, the flag is
		// cleared and the dialog stays. Otherwise the activity finishes, and the event still goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& dialog instanceof TipDialog
				&& ((TipDialog) dialog).getDialogType() == -2043) {
			if (ignoreBackKey) {
				ignoreBackKey = false;
			} else {
				finishReading();
			}
		}
		return super.onKey(dialog, keyCode, event);
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// If handleBackKeyEvent consumes back, ignoreBackKey is set. If not, the activity finishes
		// when no menu is shown, or the open menu is closed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(handleBackKeyEvent(true)) {
				ignoreBackKey = true;
			} else{
				if (!isShowReadMenu()) {
					finishReading();
				} else {
					closeReadMenu();
				}
			}
		} else if(keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
			consumed = super.onKeyDown(keyCode, event);
		} else if(isShowReadMenu()){
			consumed = super.onKeyDown(keyCode, event);
		} else {
			/******音量键上下翻页**********/
			if (controller != null&&(AppConfig.volumeSwitch ||controller.isAutoReading())) {
				if(controller.isAutoReading()){
					StatReporter.countEvent("menu_auto_read_volume_click");
				}
				RemarkSelector.getInstance().reset(false);
				RemarkSelector.dismissNoteDialog();
				controller.handleKey(keyCode);
			}else{
				consumed = super.onKeyDown(keyCode, event);
			}
		}
		return consumed;
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean pressed = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the menu; if ReadView.getInstance() is null, it always opens
			// the menu with containEq true.
			if (ReadView.getInstance() != null && isShowReadMenu()) {
				closeReadMenu();
			}else{
				showReadMenu(true);
			}
		}else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			closeReadMenu();
			pressed = super.onKeyUp(keyCode, event);
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if(isShowReadMenu()){
				pressed = super.onKeyUp(keyCode, event);
			}else{
				// Mirrors onKeyDown: when paging keys turned a page, their key-up is consumed and
				// counted instead of passed to the superclass.
				if(AppConfig.volumeSwitch ||(controller != null && controller.isAutoReading())) {
					StatReporter.countEvent("read_page_use_volume");
				} else {
					pressed = super.onKeyUp(keyCode, event);
				}
			}
		} else {
			pressed = super.onKeyUp(keyCode, event);
		}
		return pressed;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Only the URL is stored here. Closing and nulling an existing controller lets
		// initController in the following onResume build one for the new URL.
		url = intent.getStringExtra(KEY_URL);

		if (controller != null) {
			readHelpView.reset();
			scrollLayout.setCurrentScreen(SCREEN_READVIEW);
			controller.closeReader();
			controller = null;
			
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controller != null) {
			// Before the page state is saved, auto reading is toggled through startAutoReadIfAuto.
			controller.startAutoReadIfAuto();
			// For page type 4 the current page label is broadcast under BROADCAST_PID with the
			// KEY_PID extra.
			if(controller.getPageType()==4){
				Intent pageIntent = new Intent();
				pageIntent.setAction(BROADCAST_PID);
				pageIntent.putExtra(KEY_PID, controller.getPageLabel());
				sendBroadcast(pageIntent); 
			}
			
			ReadView view = controller.getCurrentPageView();
			if (view != null) {
				view.sendPageClick();
				controller.setReadState(0, false);
			}
		}
		
		// Restores the system timeout that onResume read before applyScreenTimeout changed it.
		SystemUtil.setScreenTimeout(this, screenOffTimeout);
		StatReporter.reportVersion(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Full screen is kept only while the read menu is hidden.
		registerReceivers();
		SystemUtil.setFullScreen(this,!isShowReadMenu());
		// -1.0F is passed when brightness follows the system. Otherwise the night skin (1) uses the
		// night level.
		if(AppConfig.systemLight){
			SystemUtil.setScreenBrightness(this, -1.0F);
		}else{
			if(AppConfig.skinId==1)
				SystemUtil.setScreenBrightness(this, AppConfig.nightLightLevel);
			else
				SystemUtil.setScreenBrightness(this, AppConfig.dayLightLevel);

		}
		// An existing controller re-applies settings to its current page view and refreshes the
		// help view; without a controller, one is built from url.
		if (controller != null) {
			ReadView view = controller.getCurrentPageView();
			if (view != null){
				view.onSettingChanged(this, null);
				refreshHelpView();
			}
			
		} else {
			initController();
		}
		
		try {
			// The system value must be read before applyScreenTimeout so that onPause can put it
			// back.
			screenOffTimeout=Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		SystemUtil.applyScreenTimeout(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is saved only with a URL and a current page view. sendPageClick runs before the
		// ids are stored, and onCreate and appendLastReadParams read those ids back.
		if(url != null && url.length() > 0){
			if (controller != null && controller.getCurrentPageView() != null) {
				controller.getCurrentPageView().sendPageClick();
				outState.putString(KEY_LAST_READ_BOOKID,controller.getBookIdString());
				outState.putInt(KEY_LAST_READ_PK, controller.getBookId());
			}
		}
	}

	@Override
	public void onScrollCompleted(int fromOrientation, int toOrientation) {
		// Only a real screen change away from the help view restarts auto reading and refreshes
		// the help label.
		if (fromOrientation != toOrientation) {
			if (controller != null) {
				if (fromOrientation == SCREEN_HELPVIEW) {
					controller.startAutoReadIfAuto();
					refreshHelpView();
				}
			}
		}
	}

	@Override
	public void onScrollPosition(int orientationFrom, int orientationMid,
			int fromX, int midX, int toX, int toWidth) {
		// Any horizontal movement closes the menu and dismisses the note dialog.
		if (fromX != midX) {
			if (isShowReadMenu()) {
				closeReadMenu();
			}
			RemarkSelector.dismissNoteDialog();
		}
	}

	public boolean setCurScreen(int to) {
		boolean started = false;
		// Returns true only when a scroll was started, and false when the screen is already shown
		// or no layout exists; handleBackKeyEvent relies on this result.
		if (scrollLayout != null && scrollLayout.getCurrentScreen() != to) {
			scrollLayout.scrollToScreen(to);
			started = true;
		}
		return started;
	}

	public void setReadMenuClickable() {
		if (readMenu != null)
			readMenu.enableTouch();
	}

	public void showReadMenu(boolean containEq) {
		// Acts only on the reading screen, or before the layout exists. containEq true shows the
		// menu even while auto reading is paused; otherwise a paused auto read is unregistered and
		// the menu stays hidden.
		if (scrollLayout == null || scrollLayout.getCurrentScreen() == SCREEN_READVIEW) {
			if (controller == null || containEq || !controller.isAutoReadPaused()) {
				if (controller != null && controller.isAutoReading()) {
					controller.startAutoReadIfAuto();
				}
				readMenu.setVisibility(View.VISIBLE);
				readMenu.refreshMenu();
				SystemUtil.setFullScreen(this,false);
			} else{
				controller.unregisterAutoRead();
			}
		}
	}

	public void updateBackground() {
		ThemeBackground bgTheme = SkinManager.getBackground(this);
		Drawable background = bgTheme.getDrawable();
		// A null drawable leaves the current background unchanged; the help view is themed whether
		// or not there is a drawable.
		if (background != null && scrollLayout != null) {
			scrollLayout.setBackgroundDrawable(background);
		}
		if (readHelpView != null) {
			readHelpView.applyTheme(bgTheme);
		}
	}
}
