/*
 * Handles the package's local language and skin broadcasts, writing each choice to AccountSettings
 * first and only then to NorroBexApplication's static fields, so memory changes only after the
 * store accepts it. The language actions switch between following the device and a fixed
 * Simplified or Traditional Chinese locale, and each saved change calls applyLocale, which updates
 * resources and broadcasts LANGUAGE_CHANGED. The skin action rereads the stored skin id and type
 * and, if either differs, copies them and broadcasts SKIN_CHANGED. Each intent carries one action,
 * so at most one branch runs.
 */
package jb.activity.mbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import jb.activity.mbook.settings.AccountSettings;

class SkinLanguageReceiver extends BroadcastReceiver {


	
	final NorroBexApplication app;
	
	SkinLanguageReceiver(NorroBexApplication app)
	{
		this.app = app;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// change language to follow system settings
					if ("jb.activity.mbook.action.LANGUAGE_CHANGED_TOFL".equals(intent.getAction())) {
						// Nothing happens when already following or when the flag cannot be saved;
						// as at startup, a non-Chinese device locale falls back to Traditional
						// Chinese.
						if (!app.followSystem
								&& AccountSettings.saveFollowSystem(
										app.getBaseContext(), true)) {
							app.followSystem = true;

							if (Locale.getDefault().equals(
									Locale.SIMPLIFIED_CHINESE)
									|| Locale.getDefault().equals(
											Locale.TRADITIONAL_CHINESE)) {
								if (AccountSettings.saveLocale(
										app.getBaseContext(),
										Locale.getDefault())) {
									app.currentLocale = Locale
											.getDefault();
									app.applyLocale();
								}
							} else {
								if (AccountSettings.saveLocale(
										app.getBaseContext(),
										Locale.TRADITIONAL_CHINESE)) {
									app.currentLocale = Locale.TRADITIONAL_CHINESE;
									app.applyLocale();
								}
							}

						}
							
					}

					if ("jb.activity.mbook.action.LANGUAGE_CHANGED_TOCN".equals(intent.getAction())) {

						if (app.followSystem) {

							// If the follow flag cannot be cleared, the request is dropped and the
							// flag and locale stay as they were.
							if (!AccountSettings.saveFollowSystem(
									app.getBaseContext(), false))
								return;
							app.followSystem = false;
							// The locale is applied only when it actually differs, so picking the
							// language already shown just turns off following, with no resource
							// update or broadcast.
							if (!app.currentLocale
									.equals(Locale.SIMPLIFIED_CHINESE)
									&& AccountSettings.saveLocale(
											app.getBaseContext(),
											Locale.SIMPLIFIED_CHINESE)) {
								app.currentLocale = Locale.SIMPLIFIED_CHINESE;
								app.applyLocale();
							}

						} else {

							if (!app.currentLocale
									.equals(Locale.SIMPLIFIED_CHINESE)
									&& AccountSettings.saveLocale(
											app.getBaseContext(),
											Locale.SIMPLIFIED_CHINESE)) {
								app.currentLocale = Locale.SIMPLIFIED_CHINESE;
								app.applyLocale();
							}
						}

					}
					// Same steps as the Simplified Chinese action, with Traditional Chinese as the
					// target.
					if ("jb.activity.mbook.action.LANGUAGE_CHANGED_TOTW".equals(intent.getAction())) {
						if (app.followSystem) {

							if (!AccountSettings.saveFollowSystem(
									app.getBaseContext(), false))
								return;
							app.followSystem = false;
							if (!app.currentLocale
									.equals(Locale.TRADITIONAL_CHINESE)
									&& AccountSettings.saveLocale(
											app.getBaseContext(),
											Locale.TRADITIONAL_CHINESE)) {
								app.currentLocale = Locale.TRADITIONAL_CHINESE;
								app.applyLocale();
							}

						} else {

							if (!app.currentLocale
									.equals(Locale.TRADITIONAL_CHINESE)
									&& AccountSettings.saveLocale(
											app.getBaseContext(),
											Locale.TRADITIONAL_CHINESE)) {
								app.currentLocale = Locale.TRADITIONAL_CHINESE;
								app.applyLocale();
							}
						}
					}

					if ("jb.activity.mbook.action.SKIN_CHANGTO_NEW".equals(intent.getAction())) {
						// 获取皮肤设置，并应用新皮肤
						int id = AccountSettings
								.getSkinId(app.getBaseContext());
						int type = AccountSettings
								.getSkinType(app.getBaseContext());
						// Comparing with the cached values keeps SKIN_CHANGED from being sent when
						// the stored skin is unchanged, for example when id and type both match
						// what is held.
						if (id != app.skinId
								|| type != app.skinType) {
							app.skinId = id;
							app.skinType = type;
							Intent skinChanged = new Intent(
									"jb.activity.mbook.action.SKIN_CHANGED");
							app.localBroadcastManager
									.sendBroadcast(skinChanged);
						}

					}

				}

	}
