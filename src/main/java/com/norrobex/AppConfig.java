package com.norrobex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;

import com.norrobex.protocol.response2.AccountListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's global state: build identity, server, device, session and account, reader settings,
 * cache folders and the server configuration objects.
 */
public class AppConfig {

	// ---- identity and build (filled by loadManifestInfo) ----

	public static String productName = "norrobex";
	/** "go", "sgl" (single-book build) or "abroad"; meta-data PRODUCT_TYPE overrides it. */
	private static String productType = "abroad";
	public static String channel = "";
	public static String vps = "";
	public static String sourceId = "";
	public static String packageName = "";
	public static String versionName = "";
	public static String versionCode = "";

	public static boolean requireUserId = false;
	public static boolean versionCheckEnabled = true;
	public static boolean updateEnabled = true;
	public static boolean goVirtualTip = false;
	public static boolean speedUpTipEnabled = false;
	public static boolean pluginPromptOnExit = false;
	public static boolean keyFilterEnabled = false;
	public static boolean rewardParamEnabled = false;
	public static boolean alipayEnabled = false;

	public static String obletecAppKey = "";
	public static String contentKey = "norrobex";
	public static String encryptKey = "norrobex";

	// ---- server ----

	/** Given default host; the startup reply may replace it unless useFixedServer is set. */
	public static final String DEFAULT_HOST = "portal.example";
	public static String urlPrefix = "http://";
	/**
	 * Base of every request. The setting that points it elsewhere is the string key "server_url"
	 * in the SharedPreferences file "norrobex_settings" (SERVER_PREFS / SERVER_URL_KEY), read by
	 * loadManifestInfo: when set (e.g. "http://127.0.0.1:8080"), serverUrl takes it, useFixedServer
	 * is set so the startup reply cannot move it, and the passport, SMS and pay URLs of the server
	 * config take the same base.
	 */
	public static String serverUrl = urlPrefix + DEFAULT_HOST;
	public static final String SERVER_PREFS = "norrobex_settings";
	public static final String SERVER_URL_KEY = "server_url";
	public static boolean useFixedServer = false;
	public static String pathPrefix = "";
	public static String paramsPrefix = "";

	/**
	 * The startup config reply (funid -1), one object under every name the callers use. ProtocolHandler
	 * fills GlobalData.appConfig in place.
	 */
	public static final com.norrobex.protocol.messages.AppConfig startupConfig = GlobalData.appConfig;
	public static final com.norrobex.protocol.messages.AppConfig serverConfig = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig urlConfig = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig loginConfig = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig urlProvider = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig payConfig = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig appInfo = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig settings = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig serverSettings = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig appSettings = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig sglConfig = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig statSwitch = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig readConfig = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig readSettings = startupConfig;
	public static final com.norrobex.protocol.messages.AppConfig listPage = startupConfig;
	/** In-site search suggestions (LocalSettingStore "SrchRec"). */
	public static String[] searchRec = new String[10];

	// ---- cache folders (each ends with "/") ----

	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NorroBex/";
	public static String cacheDir = ROOT + "Cache/1/";
	public static String cachePath = ROOT + "Cache/";
	public static String imageCacheDir = ROOT + "image/";
	public static String imageCachePath = imageCacheDir;
	public static String imageBaseUrl = imageCacheDir;
	public static String imageDir = imageCacheDir;
	public static String imageType = imageCacheDir;
	public static String baseUrl = imageCacheDir;
	public static String IMAGE_CACHE = imageCacheDir;
	public static String IMAGE_CACHE_DIR = imageCacheDir;
	public static String IMAGE_CACHE_PATH = imageCacheDir;
	public static String IMAGE_CATEGORY = imageCacheDir;
	public static String IMAGE_DIR = imageCacheDir;
	public static String IMAGE_PATH = imageCacheDir;
	public static String IMAGE_TYPE = imageCacheDir;
	public static String HEAD_IMAGE_CACHE = ROOT + "head/";
	public static String coverDir = ROOT + "cover/";
	public static String coverCacheDir = coverDir;
	public static String catalogDir = ROOT + "catalog/";
	/** Skin zips are saved and checked in this one folder. */
	public static String SKIN_PATH = ROOT + "skin/";
	public static String skinDownloadDir = SKIN_PATH;

	// ---- screen ----

	public static Point screenSize = new Point();
	public static int screenWidth = 480;
	public static int screenOrientation = 0;
	public static float textScale = 1f;
	public static int defaultFontSize = 16;
	public static String deviceInfo = "";

	// ---- device ----

	public static String imei = "";
	public static boolean isImei = false;
	public static String macAddress = "";
	public static int carrierType = 0;
	/** Holds the IMSI (sent as "imsi"); set by DeviceInfo. */
	public static String pageTurnMode = "";
	public static String netOperator = "";
	public static boolean offlineLine = false;

	// ---- session and account ----

	private static String userId = "";
	public static String account = "";
	public static String sessionId = "";
	public static String sessionKey = "";
	public static String sessionTicket = "";
	public static String token = "";
	public static String password = "";
	public static String device = "";
	public static boolean rememberMe = false;
	public static boolean autoLogin = false;
	public static String phoneNum = "";
	public static String rememberPw = "0";
	public static String showAccount = "";
	public static String nickname = "";
	public static String userName = "";
	public static String userPhone = "";
	public static String lastPhone = "";
	public static String mobile = "";
	public static String savedUserId = "";
	public static String lastAccount = "";
	public static String userGgId = "";
	public static boolean showPwTip = false;
	public static boolean hasNewMessage = false;
	public static int messageCount = 0;
	/** Accounts known for this device (reply of request 4477). */
	public static AccountListResponse accountList = null;
	public static List<Integer> idList = new ArrayList<Integer>();
	public static int accountKeyType = 0;
	public static int loginType = 0;
	public static int smsRouteType = 0;
	public static String goId = "";
	public static long goUserId = 0L;
	public static String goProfileEmail = "";
	public static String profileEmail = "";
	public static String realEmail = "";
	public static boolean needRecharge = false;

	public static String alipayUserId;
	public static String alipayAuthCode;
	public static String alipayAppId;
	public static String alipayVersion;
	public static String alipayClientVersion;
	public static String alipaySource;
	public static boolean alipayLogin = false;

	/** WeChat API handle, created in AppStartupManager when the startup config names an app id. */
	public static com.tencent.a.b.g.a_2 tencentApi;

	// ---- reader and UI settings (LocalSettingStore loads and saves them) ----

	public static int isTipNewUser = 0;
	public static int movement = 1;
	public static int automaticLoadMore = 1;
	/** Page turn style: "仿真翻页", "上下滑屏" or "水平滑屏". */
	public static String pageTurnStyle = "仿真翻页";
	public static int keepScreenOn = 1;
	public static int canvasMode = 0;
	/** Reader skin: 1 night, 2 day. */
	public static int skinId = 2;
	public static int bgLight = 0;
	public static int bgLightNight = 0;
	public static int dayLightLevel = 50;
	public static int nightLightLevel = 20;
	public static int brightness = 50;
	public static int alternateBrightness = 20;
	public static int brightnessMode = 0;
	public static boolean systemLight = true;
	public static boolean statusShow = false;
	public static boolean volumeSwitch = false;
	/** 1: images load on any network, 0: only on wifi ("GetImgInWifi"). */
	public static int downloadMode = 1;
	public static int fontSize = 20;
	public static float fontSizeFactor = 1f;
	public static int preChapterNum = 1;
	public static int displayMode = 0;
	public static int bsShowType = 0;
	public static int shelfSortType = 0;
	public static String bsSuperRecomText = "";
	public static boolean spVersionChanged = false;
	public static boolean noLocalSetting = false;
	public static boolean firstLaunch = false;
	public static int secondLogin = 0;

	// single-book build switches (assets switch.txt)
	private static int fontSizeLevel = 1;
	private static int horizontalFlag = 1;
	private static int nightModeFlag = 1;
	private static boolean embedded = false;

	/** Cover URL handed from a book page to the shelf record that is added next. */
	private static String pendingMessage = null;

	public static String getProductType() {
		return productType;
	}

	public static boolean isAbroad() {
		return "abroad".equals(productType);
	}

	public static String getChannel() {
		return channel;
	}

	/** The content site a book record comes from: the server in use. */
	public static String getSite() {
		return serverUrl;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id == null ? "" : id;
	}

	/** Name shown for a user with no nickname or user name. */
	public static String getDefaultUserName() {
		if (showAccount != null && showAccount.length() > 0) {
			return showAccount;
		}
		return userId;
	}

	/** switch.txt "sfrgb": whether the get-money button is offered. */
	public static boolean canGetMoney() {
		return nightModeFlag == 1;
	}

	public static void setNightModeFlag(int flag) {
		nightModeFlag = flag;
	}

	/** switch.txt "sbs": whether the reader offers the way back to the shelf. */
	public static boolean isHorizontalMode() {
		return horizontalFlag == 1;
	}

	public static void setHorizontalFlag(int flag) {
		horizontalFlag = flag;
	}

	public static void setFontSizeLevel(int level) {
		fontSizeLevel = level;
	}

	public static void setEmbeddedFlag(boolean flag) {
		embedded = flag;
	}

	public static boolean isEmbeddedFlag() {
		return embedded;
	}

	public static void setFontSize(int size) {
		fontSize = size;
	}

	public static void setPageTurnStyle(String style) {
		if (style != null && style.length() > 0) {
			pageTurnStyle = style;
		}
	}

	public static void applyPageMode(String mode) {
		setPageTurnStyle(mode);
	}

	public static void setPendingMessage(String message) {
		pendingMessage = message;
	}

	/** Returns the pending value once; later calls give "" until it is set again. */
	public static String takePendingMessage() {
		String message = pendingMessage;
		pendingMessage = null;
		return message == null ? "" : message;
	}

	public static void setMessageCount(int count) {
		messageCount = count;
		hasNewMessage = count > 0;
	}

	/**
	 * Fills what comes from the package (name, version, meta-data CHANNEL / VPS / SOURCE_ID /
	 * PRODUCT_TYPE), the screen size, and the server setting (see serverUrl).
	 */
	public static void loadManifestInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		packageName = context.getPackageName();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			if (info.versionName != null) {
				versionName = info.versionName;
			}
			versionCode = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			ApplicationInfo app = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle meta = app.metaData;
			if (meta != null) {
				channel = metaString(meta, "CHANNEL", channel);
				vps = metaString(meta, "VPS", vps);
				sourceId = metaString(meta, "SOURCE_ID", sourceId);
				productType = metaString(meta, "PRODUCT_TYPE", productType);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenSize.x = dm.widthPixels;
		screenSize.y = dm.heightPixels;
		screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		textScale = dm.density / 1.5f;
		loadServerSetting(context);
	}

	/** Applies the "server_url" setting of SERVER_PREFS, if any. */
	public static void loadServerSetting(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE);
		String url = prefs.getString(SERVER_URL_KEY, null);
		if (url != null && url.trim().length() > 0) {
			url = url.trim();
			while (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
			serverUrl = url;
			useFixedServer = true;
			startupConfig.rebase(url);
		}
	}

	private static String metaString(Bundle meta, String key, String def) {
		Object value = meta.get(key);
		if (value == null) {
			return def;
		}
		String text = String.valueOf(value);
		return text.length() > 0 ? text : def;
	}
}
