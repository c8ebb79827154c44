package jb.activity.mbook;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Locale;

import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.net.RequestManager;
import com.norrobex.setting2.DeviceInfo;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.util.ImageLoader;

import jb.activity.mbook.settings.AccountSettings;

/**
 * Holds the process-wide language and skin state in static fields, which the receivers in this
 * package read and write directly. It also gives the shared modules their context and loads the
 * stored settings, so a process started by a receiver or a service has them as well.
 */
public class NorroBexApplication extends Application {

	private BroadcastReceiver localeReceiver = new LocaleReceiver(this);
	private BroadcastReceiver skinLanguageReceiver = new SkinLanguageReceiver(
			this);

	static boolean followSystem = true;
	static Locale currentLocale;
	static int skinId;
	static int skinType;
	LocalBroadcastManager localBroadcastManager;

	static public boolean isFollowingSystem() {
		return followSystem;
	}

	/**
	 * Returns the country followed by the language, e.g. "TWzh" for Locale.TRADITIONAL_CHINESE.
	 * sameLocal compares against a string built in the same order.
	 */
	static final public String copyLocale() {
		return currentLocale.getCountry() + currentLocale.getLanguage();
	}

	static final public boolean sameLocal(String country) {
		return (currentLocale.getCountry() + currentLocale.getLanguage())
				.equals(country);
	}

	public static int getSkinID() {
		return NorroBexApplication.skinId;
	}

	public static int getSkinType() {
		return NorroBexApplication.skinType;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		initModules();

		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		// Both receivers share one filter. The local manager only delivers in-app broadcasts and
		// the context registration only delivers system ones, so each receiver sees its own kind.
		IntentFilter intentFilter = new IntentFilter();
		// configuration changed by system
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		intentFilter.addAction("jb.activity.mbook.action.LANGUAGE_CHANGED_TOFL");
		intentFilter.addAction("jb.activity.mbook.action.LANGUAGE_CHANGED_TOCN");
		intentFilter.addAction("jb.activity.mbook.action.LANGUAGE_CHANGED_TOTW");
		intentFilter.addAction("jb.activity.mbook.action.SKIN_CHANGTO_NEW");

		/* receiver local intent using localbroadcastmanager */
		localBroadcastManager
				.registerReceiver(skinLanguageReceiver, intentFilter);
		/* receiver system intent using applicationcontext */
		registerReceiver(localeReceiver, intentFilter);

		followSystem = AccountSettings.isFollowSystem(getBaseContext());
		currentLocale = AccountSettings.getLocale(getBaseContext());

		// When following the system, a Chinese system locale keeps the stored locale. Any other
		// system locale falls back to traditional Chinese.
		if (followSystem) {

			if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)
					|| Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {

			} else {
				currentLocale = Locale.TRADITIONAL_CHINESE;

				applyLocale();

			}
		} else {
			// With a fixed choice, the stored locale is pushed only when it differs from the
			// system default.
			if (!currentLocale.equals(Locale.getDefault()))

				applyLocale();
		}

		skinId = AccountSettings.getSkinId(getBaseContext());
		skinType = AccountSettings.getSkinType(getBaseContext());

	}

	/**
	 * Context for requests, the database, the stores and the image cache, then the package's own
	 * settings and the stored settings and user.
	 */
	private void initModules() {
		// First: the classes below read the server setting and the version when they load.
		AppConfig.loadManifestInfo(this);
		RequestManager.getInstance().setContext(this);
		UserInfoStore.getInstance().attachContext(this);
		DeviceInfo.getInstance().attachContext(this);
		BookDao.getInstance().init(this);
		LocalSettingStore.getInstance().attachContext(this);
		ImageLoader.getInstance().setContext(this);
		LocalSettingStore.getInstance().initialize();
		UserInfoStore.getInstance().loadUserInfo();
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		// 释放资源
		unregisterReceiver(localeReceiver);
		localBroadcastManager.unregisterReceiver(skinLanguageReceiver);
		super.onTerminate();
	}

	/**
	 * Overwrites the resource configuration locale, then broadcasts LANGUAGE_CHANGED locally.
	 * localBroadcastManager must already be set, which onCreate does before any call here.
	 */
	final void applyLocale() {
		Configuration config = getBaseContext().getResources().getConfiguration();
		config.locale = NorroBexApplication.currentLocale;
		getBaseContext().getResources().updateConfiguration(config, null);
		Intent intent = new Intent("jb.activity.mbook.action.LANGUAGE_CHANGED");
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Only simplified Chinese maps to "zh-CN". Every other locale yields "zh-TW".
	 */
	public static String getLanguage() {
		if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE))
			return "zh-CN";
		else if (currentLocale.equals(Locale.TRADITIONAL_CHINESE))
			return "zh-TW";
		// 默认的语言环境设置为繁体
		return "zh-TW";
	}
}
