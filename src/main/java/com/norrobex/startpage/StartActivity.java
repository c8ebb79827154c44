/*
 * Drives the launch screen. onCreate decides whether a guide is due and prepares an intent for
 * BookFragmentActivity, onResume starts a one-time book import, and the import callback starts a
 * thread that creates a shortcut, requests start info, records stats and posts a timed
 * NextPageTask. Navigation goes through mainHandler messages: next() sends 3, while goInto() and
 * showGuide() send 1, all handled by StartHandler. The guide is either the middle page or a
 * FunctionPager whose listeners call back into next() and startDownload(). Network replies return
 * through handleData and are routed by request id.
 */
package com.norrobex.startpage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.TipDialogFactory;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookDataImporter;
import com.norrobex.download.DownloadManager;
import com.norrobex.download.SoftDownloadTask;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.DeviceUtil;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;

import jb.activity.mbook.business.function.FunctionPager;

//应用程序的启动页面及相关处理逻辑
public class StartActivity extends BaseActivity implements BookDataImporter.ImportCallback,DataListener,StartPageListener,Runnable
{
	/**
	 * True when this launch should offer a guide; decided in onCreate.
	 */
	private boolean guideEnabled = false;
	private boolean guideShown = false;
	/**
	 * Copied from the start page in onCreate and cleared once the middle page is shown.
	 */
	private boolean useMiddlePage = false;
	private StartPageView startPage;
	private Intent startIntent;
	
	/**
	 * Package-visible; while true, showGuide returns at once.
	 */
	boolean blocked = false;
	/**
	 * Selects the seven-page pager with the download page, and lets the free-download callback
	 * start a download.
	 */
	boolean newUser = false;
	
	private Handler mainHandler = new StartHandler(this);
	private Handler delayHandler = new Handler();
	/**
	 * onResume runs on every return to the foreground, so this keeps the import to once per
	 * activity instance.
	 */
	private boolean importStarted = false;
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		// The guide is wanted on a first launch or after a version change, unless the product name
		// contains GOReader; the single-book product type then turns it off regardless.
		if( !AppConfig.productName.contains("GOReader") && (AppConfig.firstLaunch || AppConfig.spVersionChanged))
			guideEnabled = true;

		if(AppConfig.getProductType().equals("sgl"))
		{
			guideEnabled = false;
		}
		
		startPage = new StartPageView(this, null, this, guideEnabled);
		// Read after the view is built, because the view sets its state in its constructor.
		useMiddlePage = startPage.isMidPageShown();
		setContentView(startPage);

		// The launching intent is reused with its action cleared and its class redirected, so its
		// extras travel on to BookFragmentActivity.
		Intent i = getIntent();
		i.setAction("");
		i.setClass(StartActivity.this, BookFragmentActivity.class);
		startIntent = i;
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		ScreenUtil.restoreBrightness(this);
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		if(importStarted)
			return;
		importStarted = true;
		new BookDataImporter().importBooks(getApplicationContext(), this);
	}
	
	//图书导入完毕后启动初始化线程
	@Override
	public void onImportComplete()
	{
		// run() executes on a new thread, so the startup work there stays off the caller's thread.
		new Thread(this).start();
	}
	
	//启动页初始化：创建快捷方式、请求启动信息，延时后进入下一页
	@Override public void run()
	{
		
		long tstart = System.currentTimeMillis();
		TipDialogFactory.getInstance().createDialog(this);

		// A shortcut is created only on a first launch, and only when the launcher's favorites do
		// not already list this package.
		if(AppConfig.firstLaunch && !hasShortcut(StartActivity.this))
		{
			createShortcut();
		}
		requestStartInfo();
		StatReporter.recordStart();

		if("sgl".equals(AppConfig.getProductType())) // 如果是单本书的，需要从assets中找到bookids和names
		{
			importSingleBooks();
		}

		// The splash stays up for about 2000 ms, or 2500 ms when the channel logo or a linked ad
		// is showing, counted from the start of run(). For example, 600 ms of work above leaves a
		// delay of 1400 ms, and work that overruns the budget posts the task immediately.
		long tremains = 2000;
		if(startPage.isSkipping() || startPage.isTagged())
			tremains = 2500;
		tremains -= (System.currentTimeMillis()-tstart);
		if(tremains<=0){
			tremains = 0;
		}
		mainHandler.postDelayed(new NextPageTask(this), tremains);
		
		// The promo request is sent after the transition has been scheduled, so it cannot lengthen
		// the splash.
		requestPromo();
		
	}

	/**
	 * If a task already exists for the URL, it is restarted by its key; otherwise a new one titled
	 * from the title resource is created and registered. The message resource is shown as a toast
	 * in either case.
	 */
	final void startDownload(String url,int title,int message){
    	SoftDownloadTask task = (SoftDownloadTask) DownloadManager.getInstance().getTask(url);
    	if( task == null ) {
			task = new SoftDownloadTask(getApplicationContext(), delayHandler, url,getString(title));
			DownloadManager.getInstance().addTask(task.getKey(), task);
		} else
			DownloadManager.getInstance().startTask(task.getKey());

		Toast.makeText(getApplicationContext(), getString(message), Toast.LENGTH_LONG).show(); 
	}
	
	/**
	 * Sends message 3 instead of navigating directly, so the timer, the enter button and the guide
	 * listeners all move on through the handler.
	 */
	@Override
	public void next()
	{
		if(mainHandler != null)
			mainHandler.sendEmptyMessage(3);
	}
	
	@Override
	public void goInto(String gotoUrl)
	{
		// A null or empty link is ignored. Otherwise the link is stored as the start_intent_href
		// extra and message 1 is sent, the same message showGuide sends when no guide is due.
		if(gotoUrl!=null && gotoUrl.length()>0)
		{
		    startIntent.putExtra("start_intent_href", gotoUrl);
		    if(mainHandler != null)
				mainHandler.sendEmptyMessage(1);
		}
	}
	
	//从assets读取单本书配置并添加图书
	protected void importSingleBooks()
	{
		// names receives the bookids value and bookNames the names value, all as ;-separated
		// lists. bookids is then reused to hold the switch.txt text.
		String bookids = SystemUtil.readAssetText(this, "singles.txt");
		String names = UrlParams.getString(bookids, "bookids");
		String bookNames = UrlParams.getString(bookids, "names");
		String imgIds = UrlParams.getString(bookids, "imgids");
		
		bookids = SystemUtil.readAssetText(this, "switch.txt");
		
		// Each switch defaults to 1 when its key is absent. The switches are applied before the
		// list checks, so they take effect even when no book is added.
		int sacc = UrlParams.getInt(bookids, "sacc", 1);
		AppConfig.setFontSizeLevel(sacc);
		int sbs = UrlParams.getInt(bookids, "sbs", 1);
		AppConfig.setHorizontalFlag(sbs);
		int sfrgb = UrlParams.getInt(bookids, "sfrgb", 1);
		AppConfig.setNightModeFlag(sfrgb);
		
		if(names==null || names.length()==0
				|| bookNames==null || bookNames.length()==0
				|| imgIds==null || imgIds.length() == 0)
			return;
		
		String [] arr = names.split(";");
		String [] bookNameArr = bookNames.split(";");
		String [] bookIconArr = imgIds.split(";");
		// The three lists must have equal lengths; for example, 3 ids with 2 names adds no books.
		if(arr==null || arr.length==0
				|| bookNameArr==null || bookNameArr.length==0
				|| bookIconArr==null || bookIconArr.length==0
				|| bookNameArr.length != arr.length || bookNameArr.length != bookIconArr.length)
			return;
		// More than one entry sets the embedded flag.
		if(arr.length > 1){
			AppConfig.setEmbeddedFlag(true);
		}
		
		int iid=0;
		String tpe,name,img;
		for(int i=0;i<bookNameArr.length;i++){
			tpe = arr[i].trim();
			name = bookNameArr[i].trim();
			img = bookIconArr[i].trim();
			// An entry with an empty id or name is skipped, but an empty image id is passed
			// through.
			if(tpe.equals("") || name.equals(""))
				continue;
			// A leading C or c is stripped and the rest is parsed as the id, which is added with
			// type 9. For example, C123 gives id 123 with type 9, while 456 gives id 456 with type
			// 6; an id that cannot be parsed becomes 0.
			if(tpe.startsWith("C") || tpe.startsWith("c")){
				tpe = tpe.substring(1, tpe.length());
				iid = UrlParams.parseInt(tpe, 0);
				BookDao.getInstance().addBook(iid, name,img, 9);
			}else{
				iid = UrlParams.parseInt(tpe, 0);
			BookDao.getInstance().addBook(iid, name,img, 6);
			}
		}
	}
	
	private void requestStartInfo()
	{
		// Request 4491 fetches start info; handleData passes its reply to the start page's cache.
		BaseRequest request = new BaseRequest(4491);
		request.setListener(this, true);
		RequestManager.getInstance().execute(request);
	}
	
	
	@Override
	public boolean isRecycle() {
		return false;
	}
	
	/**
	 * Only handleData reacts to replies; finished, failed and no-network outcomes are ignored
	 * here.
	 */
	@Override
	public void finish(BaseRequest request) {}

	@Override
	public void error(BaseRequest request){}

	@Override
	public void notNetConnection(BaseRequest request) {}
	
	@Override
	public void handleData(BaseRequest request, ProtocolElement result) {
		
		// Routes by function id: 4491 replies go to the start page cache, 4562 replies may produce
		// a toast, and other ids are dropped.
		int commandtype = request.getFunId();
		switch(commandtype)
		{
		case 4491:
			startPage.cacheStartInfos(result);
			break;
		case 4562:
			showResultToast(request, result);
			break;
			default:
		}
	}

	private void showResultToast( BaseRequest request, ProtocolElement result )
    {
    	if( result == null )
    		return;
    	
    	int type = result.getType();
    	
    	// runOnUiThread shows the toast from the main thread, whatever thread delivered the reply.
    	this.runOnUiThread(new ToastTask(this, type, result,this)); 
    }

	/**
	 * Queries the launcher favorites provider for rows whose iconPackage is this package, choosing
	 * the URI by whether the SDK level is below 8. A RuntimeException from the query, or a null
	 * cursor, counts as no shortcut, and a non-null cursor is closed on both result paths.
	 */
	private static boolean hasShortcut(Context context){
        String url = Build.VERSION.SDK_INT < 8 ? "content://com.android.launcher.settings/favorites?notify=true"
        		: "content://com.android.launcher2.settings/favorites?notify=true";
        Cursor c;
        try {
        	c = context.getContentResolver().query(Uri.parse(url), null, "iconPackage=?",
        		new String[] { context.getPackageName() }, null);
        } catch (RuntimeException e) {
        	c = null;
        }
        
        boolean result;
        if( c == null )
        	result = false;
        else if( c.getCount() > 0 ) {
        	c.close();
        	result = true;
        } else {
        	c.close();
        	result = false;
        }
        return result;
    }

    /**
     * Broadcasts the launcher install-shortcut action with the app name, the icon and a launcher
     * intent; duplicate=false asks the launcher not to add a second copy. Nothing is sent on ROMs
     * or launchers that DeviceUtil flags.
     */
    protected void createShortcut()
	{
		if( DeviceUtil.isSpecialRom() || DeviceUtil.isSpecialLauncher())
			return;

		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.norrobex_name));
		shortcutIntent.putExtra("duplicate", false);

		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(	StartActivity.this,	R.drawable.mb_icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		Intent appIntent = new Intent(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// getClass() targets this activity, so the shortcut reopens the start page.
		appIntent.setClass(this, getClass());
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
		sendBroadcast(shortcutIntent);
	}
	
	//启动页显示期间屏蔽按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed as well, so the splash cannot be left with it.
		return true;
	}
	
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return true;
	}
	
	protected void showMiddlePage(){
		// Both flags are set before the swap, so the next showGuide call, which comes from the
		// middle page's button, falls through to message 1 instead of showing a guide again.
		useMiddlePage = false;
		guideShown = true;
		MiddlePageView midpageView  = new MiddlePageView(this,null);
		midpageView.downButton.setOnClickListener(new MiddlePageClickListener(this,midpageView));
		setContentView(midpageView);
	}
	
	protected void showGuide(){
		// A guide is shown at most once: the middle page when useMiddlePage is set, otherwise a
		// FunctionPager. When no guide is due, message 1 is sent.
		if(blocked)
			return;
		if( guideEnabled && !guideShown ){
			// Clearing these static flags means a later instance in this process sees neither a
			// first launch nor a version change in onCreate.
			AppConfig.firstLaunch = AppConfig.spVersionChanged = false;
			if(useMiddlePage){
				showMiddlePage();
			}else{
				guideShown = true;
				FunctionPager fp = new FunctionPager(this);
				// New users get a seventh page with the go background, and the pager's download
				// button is shown.
				fp.setShowDownGo(newUser);
				if(newUser){
					fp.setBackgrounds(R.drawable.ic_vp_item_01,R.drawable.ic_vp_item_02,R.drawable.ic_vp_item_go
							,R.drawable.ic_vp_item_03,R.drawable.ic_vp_item_04,R.drawable.ic_vp_item_05
							,R.drawable.ic_vp_item_06);
				}else{
					fp.setBackgrounds(R.drawable.ic_vp_item_01,R.drawable.ic_vp_item_02
							,R.drawable.ic_vp_item_03,R.drawable.ic_vp_item_04
							,R.drawable.ic_vp_item_05,R.drawable.ic_vp_item_06);
				}
				fp.setListener(new GuideListener(this));
			}
		}else if(mainHandler != null)
			mainHandler.sendEmptyMessage(1);
	}
	
	private void requestPromo()
	{
		// Request 4562 is sent only when the user id is non-empty; its reply may produce a toast
		// through handleData.
		String uid = AppConfig.getUserId();
		if( uid.length() <= 0 )
			return;
		
		BaseRequest request = new BaseRequest(4562);
		request.setListener(this, true);
		RequestManager.getInstance().execute(request);
	}
	
	public void toBookFragmentActivity(){
		// Both transition flags are turned off before the prepared intent is opened, and finish()
		// removes the start page from the back stack.
		startActivityAnim = false;
		finishActivityAnim = false;
		startActivity(startIntent);
		finish();
	}
}
