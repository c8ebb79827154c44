/*
 * Keeps the app's start-up configuration in one object. It holds account, SMS and payment endpoint
 * URLs that start at built-in defaults, client settings, and the fields filled from the start-up
 * reply through the setters. rebase moves the endpoint URLs onto another server in one step, and
 * getHosts falls back to a default host while no host has been set. The static half is shared by
 * every instance. After init(Context) opens the preferences file, saveRankTab and
 * setLocalAppSwitch persist their values, and loadRankTab and getLocalAppSwitch read them back;
 * before init, those values live in memory only.
 */
package com.norrobex.protocol.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.norrobex.protocol.data.CategoryTab;
import com.norrobex.protocol.data.ItemGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response.ProtocolElement;

public class AppConfig implements ProtocolElement {
	/**
	 * getType reports -1 for this element, apart from the request types, which use 0, 11 and
	 * 80001.
	 */
	private static final int TYPE = -1;
	
	/**
	 * Each DEFAULT_* URL is only the starting value of the matching field; setters and rebase
	 * replace the field, never the constant.
	 */
	private static final String DEFAULT_FORGET_PASS_URL = "http://passport.example/xuan/forgetpass.aspx";
	private static final String DEFAULT_PROTECT_CHANGE_URL = "http://passport.example/xuan/protectchange.aspx";
	private static final String DEFAULT_REG_URL = "http://passport.example/JsonApi/Reg.aspx";
	private static final String DEFAULT_LOGIN_URL = "http://passport.example/JsonApi/Login.aspx";
	private static final String DEFAULT_VACODE_URL = "http://passport.example/Vacode.aspx";
	private static final String DEFAULT_USERS_EXITS_URL = "http://passport.example/JsonApi/UserExists.aspx";
	private static final String DEFAULT_PASS_CHANGE_URL = "http://passport.example/JsonApi/PassChange.aspx";
	private static final String DEFAULT_PAY_INDEX_URL = "http://bookpay.example/newfeeserver/webcontent/html/index.jsp";
	private static final String DEFAULT_REF_URL = "http://passport.example/JsonApi/Ref.aspx";
	
	private static final String DEFAULT_SMS_CHECK_URL = "http://passport.example/JsonApi/SMS_Check.aspx";
	private static final String DEFAULT_SMS_DOWN_URL = "http://passport.example/JsonApi/SMS_Down.aspx";
	
	private static final String DEFAULT_ALIPAY_URL = "http://paygateway.example/PayServer/interface/alipay/sdk.jsp";
	
	private static final String DEFAULT_PAY_NOTIFY_URL = "http://paygateway.example/PayServer/interface/payplatform/app/android/mm/notify.jsp";
	
	private static final String DEFAULT_EASY_RECHARGE_URL = "http://paygateway.example/PayServer/interface/payplatform/app/android/easyrecharge/getValidInfo.jsp";
	
	private String channel;
	private String domain;
	private String packageName;
	private String sign;
	private String version;
	private int sdkVersion;
	private String appKey;
	private String appName;
	private String tag;
	private List<String> tags;
	private String token;
	private String deviceId;
	private Bitmap logo;
	
	private String forgetPassUrl = DEFAULT_FORGET_PASS_URL;
	private String protectChangeUrl = DEFAULT_PROTECT_CHANGE_URL;
	private String regUrl = DEFAULT_REG_URL;
	private String loginUrl = DEFAULT_LOGIN_URL;
	private String vaCodeUrl = DEFAULT_VACODE_URL;
	private String userExistsUrl = DEFAULT_USERS_EXITS_URL;
	private String passChangeUrl = DEFAULT_PASS_CHANGE_URL;
	private String payIndexUrl = DEFAULT_PAY_INDEX_URL;
	private String refUrl = DEFAULT_REF_URL;
	
	private String smsCheckUrl = DEFAULT_SMS_CHECK_URL;
	private String smsDownUrl = DEFAULT_SMS_DOWN_URL;
	
	private String alipayUrl = DEFAULT_ALIPAY_URL;
	
	private String payNotifyUrl = DEFAULT_PAY_NOTIFY_URL;
	
	private String easyRechargeUrl = DEFAULT_EASY_RECHARGE_URL;
	
	private String accountUrl;
	private String helpUrl;
	private String feedbackUrl;
	private String shareUrl;
	private String agreementUrl;
	
	private static final String DEFAULT_GOOGLE_PAY_URL = "http://bookpay-cdn.example/newfeeserver/webcontent/bookinterface/googlePay.jsp";
	
	/**
	 * Starts as an empty list. setBlockList stores the caller's list reference rather than a copy,
	 * so that list is then shared.
	 */
	private List<String> blockList = new ArrayList<String>();
	
	private ItemGroup itemGroup = null;
	
	/**
	 * Both stay -1 until setPageLimit or setPageSize runs.
	 */
	private int pageLimit = -1;
	private int pageSize = -1;
	
	private String defaultChannel = "jb.activity.mbook";
	private int localAppSwitch = 1;
	
	private boolean showAds = true;
	private boolean debug = true;
	private boolean enableLog = true;
	private boolean enableCache = true;
	private boolean testMode = false;
	private boolean autoUpdate = true;
	
	private String imei = "";
	
	private String appCode = "";
	private String appSecret = "";
	
	/**
	 * The three text patterns start identical and each can be replaced through its own setter.
	 * Each embeds the same six-digit class as DEFAULT_SMS_CODE_PATTERN, which as a regular
	 * expression matches six consecutive digits.
	 */
	private static final String DEFAULT_SMS_TEXT_PATTERN = "【示例科技】尊敬的用户你好，这是你的验证码[0-9][0-9][0-9][0-9][0-9][0-9]，有效期是20分钟，请尽快输入验证码!";
	private static final String DEFAULT_SMS_TEXT_PATTERN_B = "【示例科技】尊敬的用户你好，这是你的验证码[0-9][0-9][0-9][0-9][0-9][0-9]，有效期是20分钟，请尽快输入验证码!";
	private static final String DEFAULT_SMS_TEXT_PATTERN_C = "【示例科技】尊敬的用户你好，这是你的验证码[0-9][0-9][0-9][0-9][0-9][0-9]，有效期是20分钟，请尽快输入验证码!";
	private static final String DEFAULT_SMS_CODE_PATTERN = "[0-9][0-9][0-9][0-9][0-9][0-9]";
	
	private String smsTextPattern = DEFAULT_SMS_TEXT_PATTERN;
	private String smsTextPatternB = DEFAULT_SMS_TEXT_PATTERN_B;
	private String smsTextPatternC = DEFAULT_SMS_TEXT_PATTERN_C;
	private String smsCodePattern = DEFAULT_SMS_CODE_PATTERN;
	
	private String googlePayUrl = DEFAULT_GOOGLE_PAY_URL;
	
	private static final String DEFAULT_SMS_URL = "http://passport.example/smsApi/sms_send";
	
	private String smsUrl = DEFAULT_SMS_URL;
	
	// startup reply: compound header fields and blocks
	private String appId = "";
	private String appToken = "";
	private String partnerId = "";
	// the blocks are read only while the status is "1"; block 20 may change it
	private String appStatus = "1";
	private int appVersion;
	private int appMode;
	private String title = "";
	private String customString = "";
	private String appDesc = "";
	private Bitmap appIcon;
	private List<String> appList = new ArrayList<String>();
	private List<String> recommendList = new ArrayList<String>();
	private String searchUpdateTime = "";
	/**
	 * verUpdateCycle has no setter in this class, so getVerUpdateCycle always returns "1".
	 */
	private String verUpdateCycle = "1";
	/**
	 * Filled by setHostUrl in arrival order without duplicates; once it is non-empty, getHosts
	 * hands out this live list.
	 */
	private List<String> hosts = new ArrayList<String>();
	private String cdnUrl;
	private String checkUrl;
	private String appUrl;
	private String qqUrl;
	private String bindQqUrl;
	private String downloadUrl;
	private String upgradeUrl;
	private String serverUrl;
	private String portalUrl;
	private String noticeUrl;
	private String bannerUrl;
	/**
	 * Six switches from the reply, all starting false; setFlag1 to setFlag6 write indexes 0 to 5.
	 */
	private boolean[] flags = new boolean[6];
	
	// switches with no field in the reply
	private boolean deepStatOn = true;
	/**
	 * These switches have no setter in this class, so their getters return the starting values.
	 * Both stat switches and readEndingEnabled are true, appCenterFlag and updateFlag are 1, and
	 * rechargeMoneyFlag is 0.
	 */
	private boolean behaviorStatOn = true;
	private boolean readEndingEnabled = true;
	private int appCenterFlag = 1;
	private int updateFlag = 1;
	private int rechargeMoneyFlag = 0;
	
	/** Search suggestions loaded from the settings; cleared and refilled in place. */
	private final List<String> searchRecBnmList = new ArrayList<String>();
	
	/**
	 * Static, so one rank-tab list is shared by every instance. saveRankTab swaps in the caller's
	 * list and loadRankTab returns it directly, so changes made to the returned list apply
	 * everywhere.
	 */
	private static List<CategoryTab> rankTabs = new ArrayList<CategoryTab>();
	
	/**
	 * Name of the private preferences file behind the static rank-tab and local-app-switch
	 * persistence.
	 */
	private static String PREFS_NAME = "NORROBEX_START_DATA";
	private static SharedPreferences prefs = null;
	
	/**
	 * Opens the preferences only while prefs is unset; later calls, even with another Context,
	 * keep the first handle. Until this runs, the saving methods write nothing to storage.
	 */
	public static void init(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * The list reference is kept even when nothing is stored: with prefs unset or an empty list,
	 * the method returns after the assignment. An empty list leaves any earlier stored tabs in
	 * place. A tab that fails to serialise is skipped while the others are still saved, and commit
	 * writes synchronously before returning.
	 */
	public static void saveRankTab(List<CategoryTab> rankTabs) {
		AppConfig.rankTabs = rankTabs;
		if (prefs == null) return;
		if (rankTabs.size() <= 0) return;
		
		JSONArray json = new JSONArray();
		for (int i = 0; i < rankTabs.size(); i++) {
			CategoryTab rankTab = rankTabs.get(i);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("title", rankTab.getTitle());
				jsonObject.put("pty", rankTab.getPty());
				json.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		prefs.edit().putString("rankTab", json.toString()).commit();
	}
	
	/**
	 * Reads storage only when the in-memory list is empty, so after saveRankTab or an earlier load
	 * the stored copy is not consulted. If the stored JSON breaks partway, tabs parsed before the
	 * failure are kept. If none were parsed, the four built-in tabs are added, so the result is
	 * never empty.
	 */
	public static List<CategoryTab> loadRankTab() {
		if (AppConfig.rankTabs == null) {
			AppConfig.rankTabs = new ArrayList<CategoryTab>();
		}
		if (AppConfig.rankTabs.size() == 0) {
			if (prefs != null) {
				String jsonString = prefs.getString("rankTab", null);
				if (jsonString != null) {
					try {
						JSONArray jsonArray = new JSONArray(jsonString);
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							String title = jsonObject.getString("title");
							int pty = jsonObject.getInt("pty");
							AppConfig.rankTabs.add(new CategoryTab(title, pty));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Built-in tabs when nothing was stored
			if (AppConfig.rankTabs.size() == 0) {
				// Built-in tabs take pty 1 to 4 in display order; their titles are stored as
				// given.
				AppConfig.rankTabs.add(new CategoryTab("最新", 1));
				AppConfig.rankTabs.add(new CategoryTab("最热", 2));
				AppConfig.rankTabs.add(new CategoryTab("男生", 3));
				AppConfig.rankTabs.add(new CategoryTab("女生", 4));
			}
		}
		return AppConfig.rankTabs;
	}
	
	public String getAppCode() {
		return appCode;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getSmsCodePattern() {
		return smsCodePattern;
	}

	public String getSmsTextPattern() {
		return smsTextPattern;
	}

	public String getSmsTextPatternB() {
		return smsTextPatternB;
	}

	public String getSmsTextPatternC() {
		return smsTextPatternC;
	}

	public String getGooglePayUrl() {
		return googlePayUrl;
	}

	@Override
	public int getType() {
		return TYPE;
	}
	
	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}
	
	public void setLogo(Bitmap logo) {
		this.logo = logo;
	}
	
	public void setItemGroup(ItemGroup itemGroup) {
		this.itemGroup = itemGroup;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setShowAds(boolean showAds) {
		this.showAds = showAds;
	}

	public String getAppName() {
		return appName;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public void setBlockList(List<String> blockList) {
		this.blockList = blockList;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public List<String> getTags() {
		return tags;
	}
	
	/**
	 * Stores the value in the field and, once init has run, in the preferences, where
	 * getLocalAppSwitch looks first.
	 */
	public void setLocalAppSwitch(int localAppSwitch) {
		this.localAppSwitch = localAppSwitch;
		if (prefs != null) {
			prefs.edit().putInt("local_app_switch", localAppSwitch).commit();
		}
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setEnableLog(boolean enableLog) {
		this.enableLog = enableLog;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setEnableCache(boolean enableCache) {
		this.enableCache = enableCache;
	}

	public String getPackageName() {
		return packageName;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
	
	public String getSign() {
		return sign;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public String getRegUrl() {
		return regUrl;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setForgetPassUrl(String forgetPassUrl) {
		this.forgetPassUrl = forgetPassUrl;
	}

	public String getPassChangeUrl() {
		return passChangeUrl;
	}

	public void setProtectChangeUrl(String protectChangeUrl) {
		this.protectChangeUrl = protectChangeUrl;
	}

	public String getPayIndexUrl() {
		return payIndexUrl;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSmsCheckUrl() {
		return smsCheckUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSmsDownUrl() {
		return smsDownUrl;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAlipayUrl() {
		return alipayUrl;
	}

	public void setRegUrl(String regUrl) {
		this.regUrl = regUrl;
	}

	public List<String> getBlockList() {
		return blockList;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setVaCodeUrl(String vaCodeUrl) {
		this.vaCodeUrl = vaCodeUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setUserExistsUrl(String userExistsUrl) {
		this.userExistsUrl = userExistsUrl;
	}

	public int getPageLimit() {
		return pageLimit;
	}

	public void setPassChangeUrl(String passChangeUrl) {
		this.passChangeUrl = passChangeUrl;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPayIndexUrl(String payIndexUrl) {
		this.payIndexUrl = payIndexUrl;
	}

	public ItemGroup getItemGroup() {
		return itemGroup;
	}

	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}

	/**
	 * The stored value wins over the field, which is only the fallback while prefs is unset or
	 * holds no entry. For example, after setLocalAppSwitch(0) with prefs open, a fresh AppConfig
	 * whose field is 1 still reports 0.
	 */
	public int getLocalAppSwitch() {
		return prefs == null ? localAppSwitch : prefs.getInt("local_app_switch", localAppSwitch);
	}

	public void setSmsCheckUrl(String smsCheckUrl) {
		this.smsCheckUrl = smsCheckUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setSmsDownUrl(String smsDownUrl) {
		this.smsDownUrl = smsDownUrl;
	}

	public void setAlipayUrl(String alipayUrl) {
		this.alipayUrl = alipayUrl;
	}

	public boolean isShowAds() {
		return showAds;
	}

	public void setEasyRechargeUrl(String easyRechargeUrl) {
		this.easyRechargeUrl = easyRechargeUrl;
	}

	public boolean isEnableCache() {
		return enableCache;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setSmsTextPattern(String smsTextPattern) {
		this.smsTextPattern = smsTextPattern;
	}

	public void setSmsTextPatternB(String smsTextPatternB) {
		this.smsTextPatternB = smsTextPatternB;
	}

	public void setSmsTextPatternC(String smsTextPatternC) {
		this.smsTextPatternC = smsTextPatternC;
	}

	public void setSmsCodePattern(String smsCodePattern) {
		this.smsCodePattern = smsCodePattern;
	}

	public void setGooglePayUrl(String googlePayUrl) {
		this.googlePayUrl = googlePayUrl;
	}
	
	public void setDefaultChannel(String defaultChannel) {
		this.defaultChannel = defaultChannel;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public void setFeedbackUrl(String feedbackUrl) {
		this.feedbackUrl = feedbackUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}

	/** Host of the default server, used while the reply named none. */
	private static final String DEFAULT_HOST = "portal.example";

	/**
	 * Moves every passport, SMS and pay URL onto the given base ("http://host:port"), keeping
	 * their paths.
	 */
	public void rebase(String base) {
		// Sixteen fields are moved. accountUrl, helpUrl, feedbackUrl, shareUrl, agreementUrl and
		// reply URLs such as cdnUrl are left unchanged. base should have no trailing slash, since
		// each kept path starts with one.
		forgetPassUrl = onBase(forgetPassUrl, base);
		protectChangeUrl = onBase(protectChangeUrl, base);
		regUrl = onBase(regUrl, base);
		loginUrl = onBase(loginUrl, base);
		vaCodeUrl = onBase(vaCodeUrl, base);
		userExistsUrl = onBase(userExistsUrl, base);
		passChangeUrl = onBase(passChangeUrl, base);
		payIndexUrl = onBase(payIndexUrl, base);
		refUrl = onBase(refUrl, base);
		smsCheckUrl = onBase(smsCheckUrl, base);
		smsDownUrl = onBase(smsDownUrl, base);
		smsUrl = onBase(smsUrl, base);
		alipayUrl = onBase(alipayUrl, base);
		payNotifyUrl = onBase(payNotifyUrl, base);
		easyRechargeUrl = onBase(easyRechargeUrl, base);
		googlePayUrl = onBase(googlePayUrl, base);
	}

	private static String onBase(String url, String base) {
		if (url == null) return null;
		int scheme = url.indexOf("://");
		if (scheme < 0) return url;
		int path = url.indexOf('/', scheme + 3);
		return path < 0 ? base : base + url.substring(path);
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getAppStatus() {
		return appStatus;
	}

	/**
	 * Stores the status as decimal text, so setAppStatus(0) makes getAppStatus return "0", and any
	 * check against "1" must compare strings.
	 */
	public void setAppStatus(int status) {
		this.appStatus = String.valueOf(status);
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppMode(int appMode) {
		this.appMode = appMode;
	}

	/** Mode of the free-coin (GuLi) offers in the slide menu; 0 shows them. */
	public int getAppMode() {
		return appMode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The one-line recommendation of the subscription page: the reply's title field. */
	public String getSuperRecomText() {
		return title;
	}

	public void setCustomString(String customString) {
		this.customString = customString;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppList(List<String> appList) {
		this.appList = appList;
	}

	/** The search recommendations; stamps the time they arrived (yyyyMMddHHmmss). */
	public void setRecommendList(List<String> recommendList) {
		// Keeps the caller's list itself, not a copy.
		this.recommendList = recommendList;
		// Locale.US keeps the digits ASCII whatever the device language. The result is a fixed
		// 14-character stamp from the device clock in its default time zone.
		this.searchUpdateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * Returns the list given to setRecommendList, not searchRecBnmList; the two are separate
	 * lists.
	 */
	public List<String> getSearchRecBookNames() {
		return recommendList;
	}

	public String getSearchUpdateTime() {
		return searchUpdateTime;
	}

	public String getVerUpdateCycle() {
		return verUpdateCycle;
	}

	/**
	 * Returns the same ItemGroup as getItemGroup.
	 */
	public ItemGroup getStartLogo() {
		return itemGroup;
	}

	/** Hosts of the reply (main, then alternate); the default host while it named none. */
	public List<String> getHosts() {
		// The fallback is a new one-entry list on each call, so adding to it registers nothing;
		// use setHostUrl instead.
		if (hosts.isEmpty()) {
			List<String> list = new ArrayList<String>();
			list.add(DEFAULT_HOST);
			return list;
		}
		return hosts;
	}

	public void setHostUrl(String hostUrl) {
		// Null, empty and already present hosts are ignored, so the first accepted host stays at
		// index 0.
		if (hostUrl != null && hostUrl.length() > 0 && !hosts.contains(hostUrl)) {
			hosts.add(hostUrl);
		}
	}

	public void setCdnUrl(String cdnUrl) {
		this.cdnUrl = cdnUrl;
	}

	public void setCheckUrl(String checkUrl) {
		this.checkUrl = checkUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getSmsUrl() {
		return smsUrl;
	}

	public void setSmsUrl(String smsUrl) {
		this.smsUrl = smsUrl;
	}

	public void setQqUrl(String qqUrl) {
		this.qqUrl = qqUrl;
	}

	public void setBindQqUrl(String bindQqUrl) {
		this.bindQqUrl = bindQqUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setPortalUrl(String portalUrl) {
		this.portalUrl = portalUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public void setFlag1(boolean flag) {
		flags[0] = flag;
	}

	public void setFlag2(boolean flag) {
		flags[1] = flag;
	}

	public void setFlag3(boolean flag) {
		flags[2] = flag;
	}

	public void setFlag4(boolean flag) {
		flags[3] = flag;
	}

	public void setFlag5(boolean flag) {
		flags[4] = flag;
	}

	public void setFlag6(boolean flag) {
		flags[5] = flag;
	}

	/** WeChat app id: the app id field of the reply. */
	public String getWxAppId() {
		return appId;
	}

	public String getWxAppKey() {
		// A null appKey is returned as an empty string, so callers never receive null here.
		return appKey == null ? "" : appKey;
	}

	public String getWxPartnerId() {
		return partnerId;
	}

	public boolean isAbroad() {
		// Fully qualified because this class shares its simple name with com.norrobex.AppConfig;
		// the answer comes entirely from that class.
		return com.norrobex.AppConfig.isAbroad();
	}

	/** Scheme and host of the pay site, e.g. "http://bookpay.example/". */
	public String getBaseUrl() {
		int scheme = payIndexUrl.indexOf("://");
		int path = scheme < 0 ? -1 : payIndexUrl.indexOf('/', scheme + 3);
		return path < 0 ? payIndexUrl : payIndexUrl.substring(0, path + 1);
	}

	public int getRechargeMoneyFlag() {
		return rechargeMoneyFlag;
	}

	public int getAppCenterFlag() {
		return appCenterFlag;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	public boolean isDeepStatOn() {
		return deepStatOn;
	}

	public boolean isBehaviorStatOn() {
		return behaviorStatOn;
	}

	public boolean isReadEndingEnabled() {
		return readEndingEnabled;
	}

	public List<String> getSearchRecBnmList() {
		return searchRecBnmList;
	}

}
