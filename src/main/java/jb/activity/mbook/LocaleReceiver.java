/*
 * Keeps the app language in step with system configuration changes, reading and writing the static
 * locale state held in NorroBexApplication. While following the system, a Chinese device locale is
 * saved and announced with a no-restart broadcast, and any other device locale is replaced by
 * Traditional Chinese and applied. While not following, a device locale that differs from the
 * stored one is overridden by applying the stored one again.
 */
package jb.activity.mbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import jb.activity.mbook.settings.AccountSettings;

class LocaleReceiver extends BroadcastReceiver {
	final NorroBexApplication app;

	LocaleReceiver(NorroBexApplication app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The filter this receiver is registered with also lists the package's custom language and
		// skin actions; only the system action is handled here, and the others go to
		// SkinLanguageReceiver through the local broadcast manager.
		if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
			if (NorroBexApplication.followSystem) {
				if (!Locale.getDefault().equals(NorroBexApplication.currentLocale)) {
					if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)
							|| Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
						if (AccountSettings.saveLocale(app.getBaseContext(), Locale.getDefault())) {
							NorroBexApplication.currentLocale = Locale.getDefault();
						}
						// Notify the language change without needing a restart
						Intent languageChanged = new Intent("jb.activity.mbook.action.LANGUAGE_CHANGED_NONEEDRESTAR");
						// This broadcast is sent whether or not the save succeeded, while the
						// static locale is updated only on success.
						app.localBroadcastManager.sendBroadcast(languageChanged);
					} else {
						if (AccountSettings.saveLocale(app.getBaseContext(), Locale.TRADITIONAL_CHINESE)) {
							NorroBexApplication.currentLocale = Locale.TRADITIONAL_CHINESE;
							app.applyLocale();
						}
					}
				}
			} else {
				if (!NorroBexApplication.currentLocale.equals(Locale.getDefault()))
					app.applyLocale();
			}
		}
	}

}
