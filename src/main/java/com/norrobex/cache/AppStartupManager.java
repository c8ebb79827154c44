/*
 * Runs the app's one-time startup and the repeatable background requests that follow it. startApp
 * is guarded by a static flag, so it runs once per process. It initialises modules, copies Alipay
 * extras from the launch intent into AppConfig and loads device info. It then fires
 * runStartupTasks: login, startup config, message count and the fullscreen ad. Two maps keyed by
 * request id gate each task: inFlightTasks marks a sent request, requestedTasks a handled one, and
 * a task is skipped while either is true. Failures clear only the in-flight mark so refresh can
 * resend, while refresh(true) clears both.
 */
package com.norrobex.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.fullscreenad.FullscreenAdManager;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.ItemGroup;
import com.norrobex.protocol.data.Label;
import com.norrobex.protocol.messages.ValueRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.search.SearchSuggestManager;
import com.norrobex.setting2.DeviceInfo;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.typeface.TypefaceManager;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StartupUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;
import com.igexin.sdk.PushManager;
import com.jb.reader.css.CssStyle;
import com.jb.chapter.ChapterManager;
import com.jb.cmreader.ChapterClient;
import com.jb.d.a.download.DownloadManager;
import com.jb.login.QqLogin;
import com.evrotia.report.ReportAgent;
import jb.activity.mbook.business.push.PushInfoSender;

import java.util.HashMap;
import java.util.List;

/**
 * Manage app startup init,requests such as login,download,send statctic info...
 */
public class AppStartupManager implements SessionListener, DataListener {

	private static AppStartupManager instance = null;

	private Context appContext;
	private static boolean initialized = false;
	/**
	 * Keyed by request id (-1 for config, 4490 for message count, plus the login id); true once
	 * the response was handled.
	 */
	private HashMap<Integer, Boolean> requestedTasks = new HashMap<Integer, Boolean>();
	/**
	 * Same keys; true while a request is outstanding, and removed on error or when there is no
	 * connection.
	 */
	private HashMap<Integer, Boolean> inFlightTasks = new HashMap<Integer, Boolean>();

	public static AppStartupManager getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new AppStartupManager();
		}

		// Replaced on every call, always with the application context, so the singleton never
		// holds an activity.
		instance.appContext = ctx.getApplicationContext();

		return instance;
	}

	private void runStartupTasks()
	{
		requestLogin();
		requestStartupConfig();
		requestMessageCount();
		FullscreenAdManager.getInstance().requestAd();
	}

	private void requestMessageCount()
	{
		Boolean requested = requestedTasks.get(4490);

		Boolean inFlight = inFlightTasks.get(4490);
		// Skips when the task was already answered or is still outstanding; a missing entry counts
		// as false.
		if ((requested != null && requested) || (inFlight != null && inFlight))
		{
			return;
		}

		// Marked before sending, so a second call made while the request is running sends no
		// duplicate.
		inFlightTasks.put(4490, true);

		BaseRequest msgReq = new BaseRequest(4490);
		msgReq.setParseMode(ProtocolType.MESSAGE_COUNT);
		msgReq.setListener(this, true);
		RequestManager.getInstance().execute(msgReq);
	}
	
	private void requestStartupConfig()
	{
		Boolean requested = requestedTasks.get(-1);
		Boolean inFlight = inFlightTasks.get(-1);
		if ((requested != null && requested) || (inFlight != null && inFlight))
		{
			return;
		}

		inFlightTasks.put(-1, true);

		// Sends back the logo image version that parseStartLogo saved from the last config, or 0
		// when none was stored.
		int localStartLogoImgVersion = LocalSettingStore.getInstance()
				.getInt("startLogoImgVersion", 0);
		BaseRequest req = new BaseRequest(-1);//startUp
		req.putPostParam("imgversion", "" + localStartLogoImgVersion);
		req.setListener(this, true);
		RequestManager.getInstance().execute(req);
	}

	private void initContext(Context ctx)
	{
		
	}
	
	private void requestLogin()
	{
		Boolean requested = requestedTasks.get(SessionManager.getLoginProtocolId());
		Boolean inFlight = inFlightTasks.get(SessionManager.getLoginProtocolId());
		if ((requested != null && requested) || (inFlight != null && inFlight))
		{
			return;
		}
		// For product type "go" no login is started, yet this mark stays set. Later calls
		// therefore skip login until refresh(true) clears it.
		inFlightTasks.put(SessionManager.getLoginProtocolId(), true);
		
		if(!AppConfig.getProductType().equals("go")){
			// Registering first means this manager's onTaskStateChanged receives the login result;
			// addListener ignores repeat registrations.
			SessionManager.addListener(this);
		    SessionManager.login(appContext);
		}
	}

	private void applyStartupConfig()
	{
		com.norrobex.protocol.messages.AppConfig config = AppConfig.startupConfig;

		if (!AppConfig.useFixedServer)
		{
			// Unless a fixed server is configured, the server URL becomes the prefix plus the
			// first host in the config.
			AppConfig.serverUrl = AppConfig.urlPrefix + config.getHosts().get(0);
		}
		String srchUTime = config.getSearchUpdateTime();
		if (srchUTime != null && srchUTime.length() > 0)
		{
			StringBuffer buff = new StringBuffer();
			List<String>list = config.getSearchRecBookNames();
			int size = list.size();
			for (int i = 0; i < size ; i++) {
				buff.append(list.get(i));
				if(i != size -1)
					buff.append('\u00a7');
			}
			LocalSettingStore.getInstance().putString
				("SrchRecBnm",buff.toString());
			LocalSettingStore.getInstance().putString("srchutime",srchUTime);
		}
	
		// Passes 1 as the fallback value to UrlParams.parseInt for the version update cycle.
		int verupdatecycle = UrlParams.parseInt(config.getVerUpdateCycle(), 1);
		LocalSettingStore.getInstance().putInt("verupdatecycle", verupdatecycle);
		String bsRecomText = config.getSuperRecomText();
		if (bsRecomText != null && bsRecomText.length() > 0)
		{
			LocalSettingStore.getInstance().putString("bsSuperRecomText", bsRecomText);
		}
		//init data
        SearchSuggestManager.getInstance().load(appContext.getApplicationContext());   
        
		ItemGroup startLogo = config.getStartLogo();
		if (startLogo != null)
		{
			parseStartLogo(startLogo);
		}
		// register with the Tencent SDK when an app id is configured
		if (AppConfig.startupConfig.getWxAppId().length() > 0)
		{
			AppConfig.tencentApi = com.tencent.a.b.g.c_2.a(appContext,AppConfig.startupConfig.getWxAppId());
			AppConfig.tencentApi.a(AppConfig.startupConfig.getWxAppId());
		}
		
		StatReporter.recordBehavior();
		StatReporter.flushDeep(false);
	}

	private void parseStartLogo(ItemGroup itemGroup)
	{
		// The group's count is stored as the image version, which the next requestStartupConfig
		// sends.
		LocalSettingStore.getInstance().putLong("startLogoStartTime", itemGroup.getStartTime());
		LocalSettingStore.getInstance().putLong("startLogoEndTime", itemGroup.getEndTime());
		LocalSettingStore.getInstance().putInt("startLogoImgVersion", itemGroup.getCount());
		List<Label> labels = itemGroup.getItems();
		if (labels != null)
		{
			if (labels.size() > 0)
			{
				// Label 0 is the background, 1 the logo and 2 the art font. Each is saved even
				// when empty, but only a non-empty, uncached one is downloaded, with no callback.
				String backgroundLabel = labels.get(0).getLabel();
				LocalSettingStore.getInstance().putString("startLogoBGValue", backgroundLabel);
				if (backgroundLabel != null && backgroundLabel.length() > 0)
				{
					// download if backgroundLabel isn't cached.
					if (!ImageLoader.getInstance().isCached(AppConfig.imageCacheDir, backgroundLabel))
					{
						ImageLoader.getInstance().loadImageByUrl(AppConfig.imageCacheDir, backgroundLabel, null);
					}
				}
			}
			if (labels.size() > 1)
			{
				String logoLabel = labels.get(1).getLabel();
				LocalSettingStore.getInstance().putString("startLogoValue", logoLabel);
				if (logoLabel != null && logoLabel.length() > 0)
				{
					// download if logoLabel isn't cached.
					if (!ImageLoader.getInstance().isCached(AppConfig.imageCacheDir, logoLabel))
					{
						ImageLoader.getInstance().loadImageByUrl(AppConfig.imageCacheDir, logoLabel, null);
					}
				}
			}
			if (labels.size() > 2)
			{
				String artFontLabel = labels.get(2).getLabel();
				LocalSettingStore.getInstance().putString("startArtFontValue", artFontLabel);
				if (artFontLabel != null && artFontLabel.length() > 0)
				{
					// download if artFontLabel isn't cached.
					if (!ImageLoader.getInstance().isCached(AppConfig.imageCacheDir, artFontLabel))
					{
						ImageLoader.getInstance().loadImageByUrl(AppConfig.imageCacheDir, artFontLabel, null);
					}
				}
			}
		}
	}

	@Override
	public void onTaskStateChanged(int state) {
		if (1 == state)
		{
			// Marks login done so refresh(false) won't repeat it. The push alias is bound only
			// when push is enabled, but push info is sent either way.
			requestedTasks.put(SessionManager.getLoginProtocolId(), true);

			if (LocalSettingStore.getInstance().isPushEnabled())
			{

				PushManager.getInstance().bindAlias(appContext, AppConfig.getUserId());
			}
			PushInfoSender pushInfoSender = new PushInfoSender(appContext);
			pushInfoSender.sendPushInfo(AppConfig.getUserId(), null);			
		}
		else if (2 == state)
		{
			// A failed login clears only the in-flight mark, which leaves it eligible for the next
			// refresh.
			inFlightTasks.remove(SessionManager.getLoginProtocolId());
		}
	}

	public void startApp(Activity act, Intent intent)
	{
		// Static flag, so a second startApp call, from any activity, returns at once.
		if (!initialized)
		{
			initialized = true;
		}
		else
		{
			return;
		}

		Context applicationContext = act.getApplicationContext();
		
		// appContext here is whatever the most recent getInstance call stored.
		initContext(appContext);
		initModules(applicationContext);

		com.norrobex.protocol.messages.AppConfig.init(applicationContext);

		ReportAgent reportAgent = new ReportAgent();
		reportAgent.init(applicationContext);

		AppConfig.alipayUserId = intent.getStringExtra("alipay_user_id");
		AppConfig.alipayAuthCode = intent.getStringExtra("auth_code");
		AppConfig.alipayAppId = intent.getStringExtra("app_id");
		AppConfig.alipayVersion = intent.getStringExtra("version");
		AppConfig.alipayClientVersion = intent.getStringExtra("alipay_client_version");
		AppConfig.alipaySource = intent.getStringExtra("source");
		// Alipay login is switched on only when user id, auth code and app id are all non-empty;
		// the other three extras may be null.
		if (AppConfig.alipayUserId != null && AppConfig.alipayUserId.length() > 0 
			&& AppConfig.alipayAuthCode != null && AppConfig.alipayAuthCode.length() > 0
			&& AppConfig.alipayAppId != null && AppConfig.alipayAppId.length() > 0)
		{
			AppConfig.alipayLogin = true;
		}

		
		DeviceInfo.getInstance().loadDeviceInfo();
		// Device info is refreshed only when loading it left no IMEI.
		if(AppConfig.imei==null||AppConfig.imei.length()==0){
			DeviceInfo.getInstance().refreshDeviceInfo();
		}
		
		AppConfig.deviceInfo = SystemUtil.buildDeviceInfo(act);

		StartupUtil.init();

		// Runs after the device info and Alipay fields are in AppConfig, because
		// SessionManager.login reads the IMEI, MAC and Alipay values from there.
		runStartupTasks();

		StatReporter.initStat(applicationContext);

		CssStyle.init();
	}

	public void refresh(boolean fullUpdate)
	{
		if (initialized)
		{
			if (fullUpdate)
			{
				// Clearing both maps lets every task send again, including ones that already
				// succeeded. Without fullUpdate, only failed or never-sent tasks go out; before
				// startApp nothing is sent.
				inFlightTasks.clear();
				requestedTasks.clear();
			}

			runStartupTasks();
		}
	}

	public void initModules(Context ctx)
	{
		// The context of requests, stores, BookDao and ImageLoader, the manifest info, the settings
		// and the stored user are set up by NorroBexApplication, in every process.

		ChapterManager.getInstance().init(ctx);
		DownloadManager.getInstance().init(ctx);
		QqLogin.getInstance().init(ctx);
		TypefaceManager.getInstance().restore(ctx);

		if (LocalSettingStore.getInstance().isPushEnabled())
		{
			PushManager.getInstance().initialize(ctx.getApplicationContext());
		}

		// Uses the stored application context rather than ctx, unlike the modules above.
		ChapterClient.getInstance().init(appContext);
	}

	@Override
	public void error(BaseRequest request)
	{
		// Errors are handled like a lost connection: the in-flight mark is removed so the request
		// can be retried.
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request)
	{
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement root)
	{
		switch (request.getFunId())
		{

			case -1 :
				{
					requestedTasks.put(-1, true);
					applyStartupConfig();
					break;
				}
			case 4490 :
				{
					requestedTasks.put(4490, true);

					// The count is stored in AppConfig, then the "action_msgcount" broadcast lets
					// receivers read it from there.
					AppConfig.setMessageCount(((ValueRequest) root).getValue());
					Intent msgIntent = new Intent();
					msgIntent.setAction("action_msgcount");
					appContext.sendBroadcast(msgIntent);
					break;
				}
		}
	}

	@Override
	public boolean isRecycle()
	{
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request)
	{
		int id = request.getFunId();
		inFlightTasks.remove(id);
	}

}
