/*
 * Runs the app's main screen: a HorizonScrollLayout with the shelf fragment on screen 0 and a tab
 * area on screen 1, whose recommend, found, category and account fragments are each created the
 * first time their tab is chosen. onCreate sets up the scroll layout and tab bar and handles the
 * launch intent. initMainView then builds the shelf and the first tab, picks the starting screen,
 * registers the broadcast receivers and binds InformService, and onDestroy undoes these. Key,
 * touch-intercept and dialog requests go to the shelf or to the current tab fragment, depending on
 * scrollLayout.getCurrentScreen(). Deep-link uris and intent extras become reader, introduction,
 * topic or protocol-url launches through openContent.
 */
package com.norrobex.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.account.AccountFragment;
import com.norrobex.account.UserInfoManager;
import com.norrobex.account2.AccountManager;
import com.norrobex.appcenter.InstallReceiver;
import com.norrobex.bookshelf.BookshelfItem;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.cache.SessionManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.update.UpdateDialog;
import com.norrobex.download.DownloadManager;
import com.norrobex.download.SoftDownloadTask;
import com.norrobex.fullscreenad.FullscreenAdManager;
import com.norrobex.help.HelpActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.ResponseCodes;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.recom.InterceptListener;
import com.norrobex.recom.RecommendFragment;
import com.norrobex.search.SearchSuggestManager;
import com.norrobex.stat.StatReporter;
import com.norrobex.task.VersionUpdater;
import com.norrobex.topic.BookTopicItemActivity;
import com.norrobex.typeface.TypefaceManager;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.user.UserStateHelper;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.StartupUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.util.UrlParams;
import com.norrobex.view.HorizonScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.jb.pagecache.BookFile;
import com.evrotia.ui.slide.ViewBinder;
import jb.activity.mbook.ViewFactory.BookRecordChecker;
import jb.activity.mbook.settings.AccountSettings;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.bookstore.BookstoreTabs;
import jb.activity.mbook.business.push.InformService;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * Serves as listener for its own scroll layout (position and completion), the shelf's ViewBinder,
 * the tab bar's clicks, and the interception of blocks loaded by the recommend fragments it
 * creates.
 */
public class BookFragmentActivity extends BaseActivity implements InterceptListener, HorizonScrollLayout.ScrollCompleteListener, HorizonScrollLayout.ScrollPositionListener, ViewBinder.BinderListener, BookstoreTabs.TabClickListener
{
  public static final String ACTION_GGNUM_CHANGE = "action_ggnum_chg";
  public static final String ACTION_MSGCOUNT = "action_msgcount";
  public static final String ACTION_SLIDEMEU_MSG_CHANGE = "action_slidemeu_msg_change";
  public static final String ACTION_SLIDEMEU_MSG_CHANGE_REGET = "action_slidemeu_msg_change_reget";
  public static final String ACTION_SLIDEMEU_SIGN_ISCHANG = "action_slidemeu_sign_ischang";
  public static final String ACTION_SLIDEMEU_UPDATE_APP = "action_slidemeu_update_app";
  public static final String ACTION_VERSION_UPDATE = "action_version_update";
  public static final int DIALOG_DELETBOOK = 1118485;
  public static final String EXTRA_EXIT = "book_exit";
  public static final String EXTRA_ISNEW = "isNew";
  public static final String EXTRA_OLD_GGNUM = "oldggnum";
  /**
   * onNewIntent reads this extra with the values below: 1 calls toBS, 2 toBC, 3 toAccount, 4
   * toFound, 5 toCategory. 0, or any other value, falls through to handleIntent.
   */
  public static final String EXTRA_SIDE = "bookFragment_side";
  public static final int EXTRA_SIDE_ACCOUNT = 3;
  public static final int EXTRA_SIDE_BOOKCITY = 2;
  public static final int EXTRA_SIDE_BOOKSHELF = 1;
  public static final int EXTRA_SIDE_CATEGORY = 5;
  public static final int EXTRA_SIDE_FOUND = 4;
  public static final int EXTRA_SIDE_NULL = 0;
  public static final String EXTRA_UPDATE_APP_URL = "update_url";
  BookFragmentActivity activity = this;
  private BroadcastReceiver messageReceiver;
  private Handler handler = new Handler();
  private RecommendFragment recomFragment = null;
  private RecommendFragment categoryFragment = null;
  private RecommendFragment foundFragment = null;
  private AccountFragment accountFragment = null;
  /**
   * Holds each tab fragment created so far, in creation order, but not the shelf fragment.
   * showFragment walks this list, so a tab fragment left out of it would never be hidden or shown.
   */
  private List<BaseFragment> fragments = new ArrayList<>();
  private HorizonScrollLayout scrollLayout = null;
  private BookstoreTabs tabBar;
  /**
   * Lives at index 0 of scrollLayout, outside the fragments list. initMainView and toBS create it
   * lazily, so most methods null-check it first.
   */
  ShelfFragment bookshelfFragment = null;
  /**
   * The tab fragment on screen 1. initMainView first sets it to recomFragment, and onItemClicked
   * replaces it. switchTab uses its nullness to decide whether to animate.
   */
  private BaseFragment currentFragment = null;
  private ImageView foundDot;
  private BookRecordChecker dotManager;
  /**
   * The last key passed to updateDot. Selecting tab 1 records it, so foundDot is hidden once the
   * dot manager treats it as recorded.
   */
  String dotKey;
  private InstallReceiver installReceiver = null;
  /**
   * Only gates the binder-closing branch of the back key in onKeyDown. The two-second exit check
   * ignores it.
   */
  protected boolean backEnabled = true;
  /**
   * When true, the next onResume requests user info (except for product type "go") and clears the
   * flag, so the request happens once per setting.
   */
  boolean needAccountRefresh = false;
  private VersionUpdater sessionTask;
  /**
   * Time in milliseconds of the last back press that showed the exit hint, compared against a 2000
   * ms window in onKeyDown.
   */
  private long lastBackPressTime;
  InformService informService;
  private Intent serviceIntent;
  /**
   * Bound in bindInformService during onCreate and unbound first thing in onDestroy, so binding
   * and unbinding pair once per activity instance.
   */
  ServiceConnection informConnection = new InformServiceConnection(this);

  // Returns the trailing id of the uri when it contains the given path, else 0.
  private int getIdFromUri(Uri uri, String path)
  {
    // For a uri ending in /store/book/read/42 with path "://store/book/read", parseId yields 42.
    // parseId throws when the last segment is not a number, and handleIntent's catch absorbs that.
    // The int cast truncates ids beyond int range.
    if (uri.toString().contains(path)) {
      return (int)ContentUris.parseId(uri);
    }
    return 0;
  }

  /**
   * Imports a local file as a shelf record. It returns null unless the uri path is an existing
   * regular file whose extension BookFile recognises (format not -1). Otherwise it inserts a new
   * record and returns it re-read by the inserted id, so the caller gets the database-assigned id.
   */
  private BookRecord getLocalBook(Uri uri) {
    String path = uri.getPath();
    int format = BookFile.getFormatByExtension(path);
    File file = new File(path);
    if ((!file.exists()) || (file.isDirectory()) || (format == -1)) {
      return null;
    }
    String name = file.getName();
    // Cuts at the last dot, so "novel.txt" becomes "novel" and "a.b.epub" becomes "a.b".
    name = name.substring(0, name.lastIndexOf("."));
    BookRecord record = BookDao.getInstance().createRecord(name, path, format);
    long recordId = BookDao.getInstance().insertRecord(record);
    return BookDao.getInstance().queryRecord(recordId);
  }

  /**
   * Stores key in dotKey even when it is null or empty, but only a non-empty key changes the view.
   * It is shown while dotManager reports the key as unrecorded and hidden otherwise.
   */
  private void updateDot(View view, String key){
      this.dotKey = key;
  if(key != null && !key.equals("")) {
  if(this.dotManager.isUnrecorded(this,key)){
        view.setVisibility(View.VISIBLE);
    }else{
        view.setVisibility(View.GONE);
    }
  }

  }

  /**
   * Builds the recommend tab inside viewGroup, with this activity as its intercept listener, so
   * interceptData gets its blocks. The other init*Tab methods follow the same steps with a
   * different numeric argument and title. The skin is applied at creation because applySkinChanged
   * only reaches fragments that already exist.
   */
  private void initRecomTab(ViewGroup viewGroup)
  {
    recomFragment = new RecommendFragment(this, viewGroup, 4631, this);
    recomFragment.getTopView().setCenterTitleRes(R.string.mb_tab_bottom_view_1);
        ActivityHelper.initTopView(this, recomFragment.getContentView().findViewById(R.id.topview));
    recomFragment.refreshSkin();
  }

  /**
   * Matches by equals. Only the matching fragment becomes visible and gets onShow, and every other
   * listed fragment is set GONE without any callback.
   */
  private void showFragment(BaseFragment shownFragment)
  {
    for (Iterator<BaseFragment> iterator = this.fragments.iterator(); iterator.hasNext();)
    {
      BaseFragment fragment = iterator.next();
      if (fragment.equals(shownFragment)) {
        fragment.setVisibility(View.VISIBLE);
        fragment.onShow();
      } else {
        fragment.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Tries targets in a fixed priority order and returns true at the first one started. The order
   * is net-read id, local record, introduction id, topic id, activity id, then the previous
   * reader's url. false means nothing was opened, and every id argument counts only when greater
   * than 0.
   */
  private boolean openContent(int readBookId, int infoBookId, int topicId, int activityId, BookRecord localBook) {
    BookReadActivity lastReader = BookReadActivity.getInstance();
    // The static reader instance is read into lastReader before it is cleared, so the fallback
    // below still uses the reader that existed before this call.
    BookReadActivity.setInstance(null);
    if (readBookId > 0) {
      BookRecord record = BookDao.getInstance().queryByBookId(readBookId);
      long recordId;
      // A book with no saved record starts at chapter 1, offset 0. A new record is then added with
      // AppConfig.takePendingMessage(), so its id can be passed to the reader.
      int chapter = 1;
      int offset = 0;
      if (record != null) {
        recordId = record.id;
        chapter = record.chapterId;
        offset = record.offset;
      } else {
        recordId = BookDao.getInstance().addRecord(readBookId, "", AppConfig.takePendingMessage(), 8);
      }
      BookReadActivity.openNet(this, Integer.valueOf(readBookId), recordId, "", chapter, offset);
      return true;
    }
    if (localBook != null) {
      int id = localBook.id;
      String path = localBook.path;
      int fileType = localBook.flag;
      int chapter = localBook.chapterId;
      int offset = localBook.offset;
      // Resumes at the record's saved chapter, segment and offset, with the file type taken from
      // the record's flag.
      BookReadActivity.openLocal(this, id, path, fileType, chapter, localBook.segmentId, 0, offset, -2.0F);
      return true;
    }
    if (infoBookId > 0) {
      Intent intent = new Intent(this, BookIntroductionActivity.class);
      intent.putExtra("bookid", infoBookId);
      startActivity(intent);
      return true;
    }
    if (topicId > 0) {
      BookTopicItemActivity.start(this, topicId);
      return true;
    }
    if (activityId > 0) {
      // The activity id is turned into a function url and dispatched like any protocol link, with
      // no originating view.
      ProtocolActionHandler.handleUrl(this, null, UrlParams.buildFunUrl(activityId), 0);
      return true;
    }
    // Fall back to the book that the last reader had open.
    if (lastReader != null) {
      String url = lastReader.getUrl();
      int funid = UrlParams.getInt(url, "funid");
      // When the previous reader's funid passes ResponseCodes.isErrorCode, the book id in its url
      // is reopened through the net-read branch. funid -8 instead reopens the local record with
      // that id.
      if (ResponseCodes.isErrorCode(funid)) {
        openContent(UrlParams.getInt(url, "bookid"), 0, 0, 0, null);
        return true;
      }
      if (funid == -8) {
        int bookId = UrlParams.getInt(url, "bookid");
        openContent(0, 0, 0, 0, BookDao.getInstance().queryRecord(bookId));
        return true;
      }
    }
    return false;
  }

  private void initCategoryTab(ViewGroup viewGroup)
  {
    categoryFragment = new RecommendFragment(this, viewGroup, 4480, this);
    categoryFragment.getTopView().setCenterTitleRes(R.string.mb_tab_bottom_view_3);
        ActivityHelper.initTopView(this, categoryFragment.getContentView().findViewById(R.id.topview));
    categoryFragment.refreshSkin();
  }

  private void initFoundTab(ViewGroup viewGroup)
  {
    foundFragment = new RecommendFragment(this, viewGroup, 4628, this);
    foundFragment.getTopView().setCenterTitleRes(R.string.mb_tab_bottom_view_6);
        ActivityHelper.initTopView(this, foundFragment.getContentView().findViewById(R.id.topview));
    foundFragment.refreshSkin();
  }

    /**
     * Unlike the other tabs, no centre title is set here, and the skin call is applySkin rather
     * than refreshSkin, matching applySkinChanged.
     */
    private void initAccountTab(ViewGroup viewGroup)
    {
        accountFragment = new AccountFragment(this, viewGroup);
        ActivityHelper.initTopView(this, accountFragment.getContentView().findViewById(R.id.topview));
        accountFragment.applySkin();
    }


    /**
     * BIND_AUTO_CREATE starts InformService if it is not running. informConnection receives the
     * connection callbacks, and onDestroy unbinds it.
     */
    private void bindInformService() {
    this.serviceIntent = new Intent(activity, InformService.class);
    bindService(this.serviceIntent, this.informConnection, BIND_AUTO_CREATE);
  }

    /**
     * The order matters here. The shelf goes in at index 0 so it becomes screen 0, and
     * recomFragment becomes currentFragment before startUpFirstPage runs. That way toBC's
     * switchTab animates instead of jumping. applySkinChanged relies on scrollLayout and tabBar,
     * which onCreate sets first.
     */
    private void initMainView()
    {
        dotManager = BookRecordChecker.getInstance();
        if (bookshelfFragment == null)
        {
            initBookshelf();
            scrollLayout.addView(bookshelfFragment.getContentView(), 0);
            bookshelfFragment.getBinder().setListener(this);
        }
        if (recomFragment == null)
        {
            initRecomTab((ViewGroup)findViewById(R.id.lyBookCity));
            fragments.add(recomFragment);
            currentFragment = recomFragment;
        }
        applySkinChanged();
        tabBar.setVisibility(View.VISIBLE);
        TypefaceManager.getInstance().requestTypefaceList();
        startUpFirstPage();
        registerMessageReceivers();
        registerInstallReceiver();
        // The first pass in the process bumps loginVersion to 1, so this branch runs once: it
        // shows a toast and opens the login screen. Later passes refresh user state and create the
        // VersionUpdater, which onNewIntent reuses. After the first-pass branch, sessionTask stays
        // null, and onNewIntent then skips its update check.
        if (SessionManager.loginVersion == 0) {
            SessionManager.loginVersion += 1;
            ToastUtil.showLongToast(activity, this.getString(R.string.bookfragmentactivity_1));
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            refreshUserState();
            sessionTask = new VersionUpdater(this, false);
            sessionTask.checkUpdate();
        }
        // With AppConfig.goVirtualTip set, a two-button UpdateDialog is shown with
        // GoVirtualRemindListener, after every other startup step has run.
        if (AppConfig.goVirtualTip) {
            UpdateDialog dialog = new UpdateDialog(activity, R.string.GOVirtual_tip_remind_later, R.string.GOVirtual_tips_speed_up);
            dialog.setListener(new GoVirtualRemindListener(this, dialog));
            dialog.show();
            return;
        }
    }

    private void initBookshelf() {
    this.bookshelfFragment = new ShelfFragment(activity);
        ActivityHelper.initTopView(this, bookshelfFragment.getContentView().findViewById(R.id.topview));
  }

  /**
   * Returns true when it started something. A "start_intent_href" extra wins first, then the data
   * uri. Because the data-uri branch returns openContent's result directly, a uri that opens
   * nothing yields false without reaching the "sgl" check. Only an exception there falls through
   * to it.
   */
  private boolean handleIntent() {
      Intent intent = getIntent();
      if (intent != null)
      {
          String href = intent.getStringExtra("start_intent_href");
          if ((href != null) && (href.length() > 0))
          {
              ProtocolActionHandler.handleUrl(this, null, href, 0);
              return true;
          }
      }
      if ((intent != null) && (intent.getData() != null))
    try
    {
        Uri data = intent.getData();
        // The arguments are evaluated before the call, so getLocalBook runs for every data uri,
        // even when an id matched. For .../store/book/info/77, infoBookId is 77 and the other ids
        // are 0, so the introduction opens unless a local file exists at the uri path.
        return openContent(getIdFromUri(data, "://store/book/read"), getIdFromUri(data, "://store/book/info"), getIdFromUri(data, "://store/book/special"), getIdFromUri(data, "://store/activity"), getLocalBook(intent.getData()));
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    if ("sgl".equals(AppConfig.getProductType()))
    {
      CloudSyncManager syncManager = CloudSyncManager.getInstance();
      syncManager.notifyRefresh(true);
      // Only a shelf with exactly one book opens it directly. Zero or several books leave the main
      // screen to decide.
      if (syncManager.getShelfCount() == 1)
      {
        List<BookshelfItem> items = syncManager.getShelfItems();
        syncManager.openBook(activity, items.get(0));
        return true;
      }
    }
    return false;
  }

  /**
   * One receiver serves both package-added and package-replaced broadcasts. The "package" data
   * scheme is needed because these broadcasts carry a package: uri, and a filter without a scheme
   * would not match them. A single unregisterReceiver in onDestroy removes both filters.
   */
  private void registerInstallReceiver()
  {
    this.installReceiver = new InstallReceiver();
    IntentFilter replacedFilter = new IntentFilter();
    replacedFilter.addAction("android.intent.action.PACKAGE_REPLACED");
    replacedFilter.addDataScheme("package");
    IntentFilter addedFilter = new IntentFilter();
    addedFilter.addAction("android.intent.action.PACKAGE_ADDED");
    addedFilter.addDataScheme("package");
    registerReceiver(this.installReceiver, replacedFilter);
    registerReceiver(this.installReceiver, addedFilter);
  }

  /**
   * Screen 0 maps to the shelf and screen 1 to the current tab. Any other screen yields null, and
   * getFunid then reports 0.
   */
  private BaseFragment getCurrentFragment() {
    BaseFragment fragment = null;
    if (this.scrollLayout.getCurrentScreen() == 0) {
      fragment = this.bookshelfFragment;
    }
    else if (this.scrollLayout.getCurrentScreen() == 1) {
      fragment = this.currentFragment;
    }
    return fragment;
  }

  final void refreshUserState()
  {
    UserStateHelper.requestState(new UserStateCallback(this));
  }

  @Override
  protected void onLanguageChanged()
  {
    super.onLanguageChanged();
    SearchSuggestManager.getInstance().resetDictionaries(this);
    CloudSyncManager.setUploadFlag(true);
    CloudSyncManager.getInstance().startSync(activity, false);
  }

  /**
   * With no tab fragment yet, it jumps to screen 1 without animation; otherwise it scrolls
   * smoothly. It then creates or shows the tab through onItemClicked, syncs the tab bar's
   * selection and resets the shelf binder if it is open.
   */
  protected void switchTab(int tab) {
    if (this.currentFragment == null) {
      this.scrollLayout.setCurrentScreen(1);
    }
    else {
      this.scrollLayout.smoothScrollTo(1);
    }
    onItemClicked(tab);
    this.tabBar.selectTab(tab);
    if ((this.bookshelfFragment != null) && (this.bookshelfFragment.getBinder().isOpen())) {
      this.bookshelfFragment.getBinder().reset();
    }
  }

  @Override
  protected void applySkinChanged()
  {
    super.applySkinChanged();
    // Only fragments that already exist are reskinned. Tabs created later get their skin in their
    // init methods.
    this.scrollLayout.setBackgroundDrawable(SkinResources.getMainBgDrawable(this.activity));
    this.tabBar.refreshSkin();
    if (this.bookshelfFragment != null) {
      this.bookshelfFragment.refreshSkin();
    }
    if (this.recomFragment != null) {
      this.recomFragment.refreshSkin();
    }
    if (this.foundFragment != null) {
      this.foundFragment.refreshSkin();
    }
    if (this.categoryFragment != null) {
      this.categoryFragment.refreshSkin();
    }
    if (this.accountFragment != null)
      this.accountFragment.applySkin();
  }

  @Override
  public boolean canbeIntercept()
  {
    // Allows interception when there is no shelf, or when the shelf is neither editing nor busy.
    return (bookshelfFragment == null) || ((!bookshelfFragment.isEditing()) && (!bookshelfFragment.isBusy()));
  }

  @Override
  public boolean canbeIntercept(float x, float y, int screen, int mode)
  {
      // Defaults to true. On screen 0 it turns false if the shelf binder exists but is inactive,
      // or the shelf is editing or busy; a null binder alone does not block. On screen 1 the
      // current tab decides. Example: screen 0 with an active binder, no editing and not busy
      // gives true.
      boolean intercept = true;
      if ((screen == 0) && (this.bookshelfFragment != null))
      {
          ViewBinder binder = this.bookshelfFragment.getBinder();
          if (((binder != null) && (!binder.isActive())) || (this.bookshelfFragment.isEditing()) || (this.bookshelfFragment.isBusy())) {
              intercept = false;
          }
      }
      else if ((screen == 1) && (this.currentFragment != null))
      {
          intercept = currentFragment.canbeIntercept(x, y, screen, mode);
      }
      return intercept;
  }

  /**
   * One ShowDialogTask receiver is registered under fourteen filters: thirteen app or account
   * action strings plus the system connectivity broadcast. Several of the literals equal the
   * ACTION_ constants above. initMainView calls this once, and onDestroy's single
   * unregisterReceiver removes all fourteen registrations.
   */
  protected void registerMessageReceivers()
  {
      IntentFilter msgCountFilter = new IntentFilter();
      msgCountFilter.addAction("action_msgcount");
      IntentFilter versionUpdateFilter = new IntentFilter();
      versionUpdateFilter.addAction("action_version_update");
      IntentFilter ggnumChangeFilter = new IntentFilter();
      ggnumChangeFilter.addAction("action_ggnum_chg");
      IntentFilter connectivityFilter = new IntentFilter();
      connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      IntentFilter msgChangeFilter = new IntentFilter();
      msgChangeFilter.addAction(ACTION_SLIDEMEU_MSG_CHANGE);
      IntentFilter msgChangeRegetFilter = new IntentFilter();
      msgChangeRegetFilter.addAction(ACTION_SLIDEMEU_MSG_CHANGE_REGET);
      IntentFilter buyFilter = new IntentFilter();
      buyFilter.addAction("broadcast_buy");
      IntentFilter updateAppFilter = new IntentFilter();
      updateAppFilter.addAction("action_slidemeu_update_app");
      IntentFilter signChangeFilter = new IntentFilter();
      signChangeFilter.addAction("action_slidemeu_sign_ischang");
      IntentFilter userInfoChangeFilter = new IntentFilter();
      userInfoChangeFilter.addAction("action_userinfo_ischange");
      IntentFilter tokenInvalidFilter = new IntentFilter();
      tokenInvalidFilter.addAction("com.sytadex.account.TOKEN_INVALID");
      IntentFilter accountInfoChangedFilter = new IntentFilter();
      accountInfoChangedFilter.addAction("com.sytadex.account.INFO_CHANGED");
      IntentFilter logoutFilter = new IntentFilter();
      logoutFilter.addAction("com.sytadex.account.action.LOGOUT");
      IntentFilter loadDataSuccessFilter = new IntentFilter();
      loadDataSuccessFilter.addAction("com.sytadex.account.action.LOAD_DATA_SUCCESS");
      this.messageReceiver = new ShowDialogTask(this);
      registerReceiver(this.messageReceiver, msgCountFilter);
      registerReceiver(this.messageReceiver, versionUpdateFilter);
      registerReceiver(this.messageReceiver, ggnumChangeFilter);
      registerReceiver(this.messageReceiver, connectivityFilter);
      registerReceiver(this.messageReceiver, msgChangeFilter);
      registerReceiver(this.messageReceiver, msgChangeRegetFilter);
      registerReceiver(this.messageReceiver, buyFilter);
      registerReceiver(this.messageReceiver, updateAppFilter);
      registerReceiver(this.messageReceiver, signChangeFilter);
      registerReceiver(this.messageReceiver, userInfoChangeFilter);
      registerReceiver(this.messageReceiver, tokenInvalidFilter);
      registerReceiver(this.messageReceiver, accountInfoChangedFilter);
      registerReceiver(this.messageReceiver, logoutFilter);
      registerReceiver(this.messageReceiver, loadDataSuccessFilter);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    return super.dispatchTouchEvent(event);
  }

  /**
   * finish runs first, then ExitRunnable is posted. Callers here run on the UI thread, where
   * runOnUiThread executes the runnable immediately.
   */
  protected void exitApp() {
    finish();
    runOnUiThread(new ExitRunnable(this));
  }

  public int getCurScreen()
  {
    return this.scrollLayout.getCurrentScreen();
  }

  @Override
  public int getFunid()
  {
    BaseFragment fragment = getCurrentFragment();
    return fragment != null ? fragment.getFunId() : 0;
  }

  public Handler getHandler() {
    return this.handler;
  }

  /**
   * Removes blocks with style 123 through the iterator, which avoids a
   * ConcurrentModificationException, so the caller's list no longer holds them. Each removed
   * block's dot id goes to updateDot. With several such blocks, the last one's key ends up in
   * dotKey.
   */
  @Override
  public void interceptData(List<RecBlock> blocks) {
    Iterator<RecBlock> iterator = blocks.iterator();
    while (iterator.hasNext()) {
      RecBlock block = iterator.next();
      if ((block != null) && (block.getStyle() == 123))
      {
        iterator.remove();
        updateDot(this.foundDot, block.getDotId());
      }
    }
  }

  /**
   * scrollLayout and tabBar must be set before initMainView, because applySkinChanged and
   * switchTab use them. handleIntent runs before the main view is built, so a deep-linked screen
   * is started first. foundDot is found before initMainView creates the first tab fragment with
   * this activity as interceptor.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.mb_book_fragment_activity);
      scrollLayout = ((HorizonScrollLayout)findViewById(R.id.viewGroup));
      scrollLayout.setGestureEnabled(true);
      scrollLayout.setOverScrollEnabled(false);
      scrollLayout.setMenuWidth((int)ScreenUtil.MENU_WIDTH);
      scrollLayout.setShadowDrawable(getResources().getDrawable(R.drawable.mb_slide_shadow_right));
      scrollLayout.setShadowWidth(getResources().getDimensionPixelSize(R.dimen.shadow_width));
      scrollLayout.setScrollPositionListener(this);
      scrollLayout.setScrollCompleteListener(this);
      this.tabBar = new BookstoreTabs(findViewById(R.id.bookstore_llyt_tabbar));
      this.tabBar.setListener(this.activity);
      this.finishActivityAnim = false;
      restartIfLocaleChanged();
      handleIntent();
      this.foundDot = ((ImageView)findViewById(R.id.bookstore_iv_found_dot));
      initMainView();
      bindInformService();
  }

  /**
   * The condition reduces to this: delegate when currentFragment is non-null and either screen 1
   * is showing or no shelf exists. Screen 0 with a shelf always uses super. A fragment returning
   * null also falls back to super.
   */
  @Override
  protected Dialog onCreateDialog(int id)
  {
      Dialog dialog = null;
      if (((this.scrollLayout.getCurrentScreen() != 0) || (this.bookshelfFragment == null))
              && (((this.scrollLayout.getCurrentScreen() == 1) && (this.currentFragment != null)) || ((this.bookshelfFragment == null) && (this.currentFragment != null))))
      {
          dialog = this.currentFragment.createDialog(id);
      }
      return dialog == null ? super.onCreateDialog(id) : dialog;
  }

  @Override
  protected void onDestroy()
  {
    // Each receiver was registered once under several filters, so one unregister per receiver
    // removes all its filters. The null checks cover a destroy before initMainView registered
    // them.
    unbindService(this.informConnection);
    super.onDestroy();
    if (this.messageReceiver != null)
      unregisterReceiver(this.messageReceiver);
    if (this.installReceiver != null)
      unregisterReceiver(this.installReceiver);
    if (this.bookshelfFragment != null)
      this.bookshelfFragment.release();
  }

  /**
   * Tabs map as 0 recommend, 1 found, 2 category, 3 account. Each is created on first use inside
   * R.id.lyBookCity and added to fragments. An unknown index leaves currentFragment and visibility
   * unchanged and records no stat.
   */
  @Override
  public void onItemClicked(int tab)
  {
    BaseFragment previousFragment = this.currentFragment;
      ViewGroup container = (ViewGroup)findViewById(R.id.lyBookCity);
    BaseFragment selectedFragment;
    switch (tab)
    {
      case 0:
        if (this.recomFragment == null)
        {
          StartupUtil.getInstance().record(toString(), "tid: " + Thread.currentThread().getId() + " new BookRecomFragment");
          initRecomTab(container);
          this.fragments.add(this.recomFragment);
        }
        selectedFragment = this.recomFragment;
        break;
      case 1:
        if (this.foundFragment == null)
        {
          StartupUtil.getInstance().record(toString(), "tid: " + Thread.currentThread().getId() + " new bookFoundFragment");
          initFoundTab(container);
          this.fragments.add(this.foundFragment);
        }
        selectedFragment = this.foundFragment;
        // Only this tab clears its dot. recordDotKey hides foundDot when the dot manager reports
        // the stored key as recorded.
        recordDotKey(this.foundDot, this.dotKey, true);
        break;
      case 2:
        if (this.categoryFragment == null)
        {
          StartupUtil.getInstance().record(toString(), "tid: " + Thread.currentThread().getId() + " new BookCategoryFragmentNew");
          initCategoryTab(container);
          this.fragments.add(this.categoryFragment);
        }
        selectedFragment = this.categoryFragment;
        break;
      case 3:
        if (this.accountFragment == null)
        {
          initAccountTab(container);
          this.fragments.add(this.accountFragment);
        }
        selectedFragment = this.accountFragment;
        break;
      default:
        selectedFragment = null;
        break;
    }

    if (selectedFragment != null)
    {
      StatReporter.recordDeepLevelOnce(selectedFragment.getFunId(), true);
      this.currentFragment = selectedFragment;
      showFragment(selectedFragment);
    }
  }

  /**
   * With no shelf, or while it is editing, every key is swallowed. Otherwise the key goes to the
   * shelf on screen 0 or to the current tab on screen 1. Unhandled back presses on screen 1 go to
   * toBS. On other screens, an active binder with backEnabled is closed, the hint is shown, and
   * the timer starts. Other keys reach super.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    if ((this.bookshelfFragment != null) && (!this.bookshelfFragment.isEditing())) {
      if ((this.scrollLayout.getCurrentScreen() == 0) && (this.bookshelfFragment != null))
        handled = this.bookshelfFragment.onKeyDown(keyCode, event);
      else if ((this.scrollLayout.getCurrentScreen() == 1) && (this.currentFragment != null))
        handled = this.currentFragment.onKeyDown(keyCode, event);
      else
        handled = false;
      if (!handled) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if ((this.bookshelfFragment != null) && (this.scrollLayout.getCurrentScreen() != 1)) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.backEnabled) && (this.bookshelfFragment != null) && (this.bookshelfFragment.getBinder().isActive()))
            {
              this.bookshelfFragment.getBinder().close();
              if (AppConfig.goVirtualTip)
              {
                  UpdateDialog dialog = new UpdateDialog(this.activity, R.string.GOVirtual_tip_out_app, R.string.GOVirtual_tips_speed_up);
                dialog.setListener(new GoVirtualExitListener(this));
                dialog.show();
              }
              else
              {
                Toast.makeText(this, R.string.confirm_exit, Toast.LENGTH_SHORT).show();
              }
              this.lastBackPressTime = System.currentTimeMillis();
              return true;
            }
            // A second back press within two seconds exits.
            if (System.currentTimeMillis() - this.lastBackPressTime > 2000L)
            {
                Toast.makeText(this, R.string.confirm_exit, Toast.LENGTH_SHORT).show();
              this.lastBackPressTime = System.currentTimeMillis();
            }
            else {
              exitApp();
            }
          }
          else {
            toBS();
          }
          handled = true;
        }
        else
          handled = super.onKeyDown(keyCode, event);
      }
    }
    else {
      handled = true;
    }
    return handled;
  }

  /**
   * Follows onKeyDown's rules. Keys are swallowed while there is no shelf or it is editing;
   * otherwise the visible screen's fragment sees them first, then super.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if ((this.bookshelfFragment == null) || (this.bookshelfFragment.isEditing())) {
      handled = true;
      return handled;
    }
    if ((this.scrollLayout.getCurrentScreen() == 0) && (this.bookshelfFragment != null))
      handled = this.bookshelfFragment.onKeyUp(keyCode, event);
    else if ((this.scrollLayout.getCurrentScreen() == 1) && (this.currentFragment != null))
      handled = this.currentFragment.onKeyUp(keyCode, event);
    if (!handled)
      handled = super.onKeyUp(keyCode, event);
    return handled;
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // book_exit takes priority over any side value. Only the fallback branch replaces getIntent(),
    // so handleIntent reads this intent rather than the launch intent.
    int side = intent.getIntExtra("bookFragment_side", 0);
    if (intent.getBooleanExtra("book_exit", false)) {
      finish();
      runOnUiThread(new ExitRunnable(this));
    }
    else if (side == 1) {
      toBS();
    }
    else if (side == 2) {
      toBC();
    }
    else if (side == 4) {
      toFound();
    }
    else if (side == 5) {
      toCategory();
    }
    else if (side == 3) {
      toAccount();
    }
    else {
      setIntent(intent);
      handleIntent();
    }
    // sessionTask exists only after initMainView took its non-first-login branch, so the update
    // check repeats on later intents only in that case.
    if (this.sessionTask != null)
      this.sessionTask.checkUpdate();
  }

  @Override
  public void onPause()
  {
      // Screen brightness is restored before the pause, and the shelf book count and version are
      // reported on every pause.
      ScreenUtil.restoreBrightness(this);
      super.onPause();
      StatReporter.setCounter("bs_book_Count", CloudSyncManager.getInstance().getShelfCount());
      StatReporter.reportVersion(false);
      if ((bookshelfFragment != null) && (bookshelfFragment.panel != null))
          bookshelfFragment.panel.pause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Re-shows the visible screen, since showFragment is otherwise only called on tab clicks and
    // scroll completion. A fullscreen ad is tried with argument 1 on an empty, idle, unloaded
    // shelf, or with argument 2 when tab 0 is on screen 1.
    if ((this.bookshelfFragment != null) && (this.scrollLayout.getCurrentScreen() == 0))
    {
      this.bookshelfFragment.onShow();

      if ((!this.bookshelfFragment.loaded) && (!this.bookshelfFragment.isBusy()) && (!this.bookshelfFragment.hasData())) {
        FullscreenAdManager.getInstance().tryShow(this.activity, 1);
      }
    }
    if ((this.currentFragment != null) && (this.scrollLayout.getCurrentScreen() == 1)) {
      showFragment(this.currentFragment);
      if (this.tabBar.getSelectedIndex() == 0) {
        FullscreenAdManager.getInstance().tryShow(this.activity, 2);
      }
    }
    if (this.needAccountRefresh) {
      if (!AppConfig.getProductType().equals("go")) {
        UserInfoManager.getInstance().requestUserInfo(false, AccountSettings.getLoginToken(this.activity));
      }
      this.needAccountRefresh = false;
    }
    // For product type "go", the account refreshes on every resume, independent of
    // needAccountRefresh.
    if (AppConfig.getProductType().equals("go"))
      AccountManager.getInstance(this).refreshAccount();
  }

  @Override
  public void onScrollCompleted(int screen, int previousScreen)
  {
    // Runs after a scroll settles. It records the visited fragment's stat and shows it; the shelf
    // is also refreshed each time it comes into view.
    if ((screen == 0) && (this.bookshelfFragment != null) && (this.scrollLayout != null)) {
      StatReporter.recordDeepLevelOnce(this.bookshelfFragment.getFunId(), true);
      this.bookshelfFragment.onShow();
      this.bookshelfFragment.refresh();
    }
    else if ((screen == 1) && (this.currentFragment != null) && (this.scrollLayout != null)) {
      StatReporter.recordDeepLevelOnce(this.currentFragment.getFunId(), true);
      showFragment(this.currentFragment);
    }
  }

  /**
   * Only hides the view, never shows it again; showing is left to updateDot.
   */
  public void recordDotKey(View view, String key, boolean recorded)
  {
    if (this.dotManager.isRecorded(this.activity, key, recorded)) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * "sgl" always starts on the shelf. Other products start there only when the user-id requirement
   * is met and the database holds at least one record, which are prefetched first. Example: with
   * requireUserId set and a null user id, no records are queried, so tab 0 opens and a cloud sync
   * starts.
   */
  public void startUpFirstPage() {
    String productType = AppConfig.getProductType();
    if ("sgl".equals(productType))
      toBS();
    else {
      List<BookRecord> records;
      if ((!AppConfig.requireUserId) || ((AppConfig.getUserId() != null) && (AppConfig.getUserId().length() > 0)))
      {
        records = BookDao.getInstance().queryRecords();
        if ((records != null) && (records.size() > 0)) {
          com.jb.d.a.download.DownloadManager.getInstance().prefetchBooks(records);
          toBS();
          return;
        }
      }
      toBC();
      CloudSyncManager.getInstance().startSync(this, false);
    }
  }

  public void toAccount()
  {
    switchTab(3);
  }

  public void toBC() {
    switchTab(0);
  }

  /**
   * A missing shelf is created, put in at index 0 and jumped to without animation; an existing one
   * is scrolled to smoothly.
   */
  public void toBS() {
    if (this.bookshelfFragment == null) {
      initBookshelf();
            scrollLayout.addView(bookshelfFragment.getContentView(), 0);
      this.scrollLayout.setCurrentScreen(0);
    } else {
      this.scrollLayout.smoothScrollTo(0);
    }
  }

  public void toCategory() {
    switchTab(2);
  }

  public void toFound() {
    switchTab(1);
  }

  /**
   * Reuses a download task found for url and restarts it, or creates and registers a new one. The
   * listener is cleared in both cases. The task is then handed to HelpActivity, and a long toast
   * is shown.
   */
  public void updateApp(String url)
  {
    SoftDownloadTask task = (SoftDownloadTask)DownloadManager.getInstance().getTask(url);
    if (task == null)
    {
      task = new SoftDownloadTask(getApplicationContext(), this.handler, url, getString(R.string.bookfragmentactivity_2));
      task.setListener(null);
      DownloadManager.getInstance().addTask(task.getKey(), task);
    }
    else {
      task.setListener(null);
      DownloadManager.getInstance().startTask(task.getKey());
    }
    HelpActivity.setTask(task);
    ToastUtil.showToast(getApplicationContext(), getString(R.string.bookfragmentactivity_3), Toast.LENGTH_LONG);
  }
}
