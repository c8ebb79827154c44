/*
 * Wraps a shared Tencent SDK instance for QQ login: init creates it once, the login methods hand
 * an Activity to it, and onComplete then opens a stored target URL through ProtocolActionHandler.
 * fetchUserInfo requests the profile through UserInfoListener, which saves it and may start an
 * AvatarLoadTask. loadAvatar serves the avatar from the disk cache or downloads it with that task,
 * and results reach a LoginCallback as a Bitmap or a LoginError. init must run first: login and
 * fetchUserInfo do nothing while tencent is null.
 */
package com.jb.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.net.NetworkUtil;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.util.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import jb.activity.mbook.settings.AccountSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class QqLogin implements IUiListener {

	private Tencent tencent;
	private PageNavigator host;
	private String targetUrl;
	private static QqLogin instance;
	/**
	 * Downloads one avatar URL off the main thread, caches it on disk under that URL and reports a
	 * Bitmap or LoginError to the listener in onPostExecute, on the main thread.
	 */
	public class AvatarLoadTask extends AsyncTask<String, Integer, Object> {

		private LoginCallback listener;

		public AvatarLoadTask(LoginCallback li) {
			listener = li;
		}

		protected Object loadBitmap(String... params) {
			int type = NetworkUtil.getNetworkType(RequestManager
					.getInstance().getContext());
			// A result of -1 from getNetworkType is reported as ERROR_NONET without opening the
			// URL.
			if (type == -1) {
				return LoginError.ERROR_NONET;
			} else {
				try {
					URL url = new URL(params[0]);

					HttpURLConnection c = (HttpURLConnection) url.openConnection();
					c.setDoInput(true);
					c.connect();
					InputStream is = c.getInputStream();

					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// The cache key is the URL itself, the same key loadAvatar passes to
					// loadFromDisk.
					ImageLoader.saveBitmap(AppConfig.imageCacheDir, params[0], bitmap);
					return bitmap;
				} catch (IOException e) {
					e.printStackTrace();
					// Any I/O failure, including a malformed URL (MalformedURLException is an
					// IOException), becomes ERROR_IO.
					return LoginError.ERROR_IO;
				}
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The task returns either a LoginError or the bitmap as Object, so instanceof picks
			// the callback; a null listener drops the result.
			if (result instanceof LoginError) {
				if (listener != null) {
					listener.onError((LoginError)result);
				}
			} else {
				if (listener != null) {
					listener.onSuccess(result);
				}
			}
		}

	}

	public static QqLogin getInstance() {
		if (instance == null) {
			instance = new QqLogin();
		}
		return instance;
	}

	public void login(Activity c, IUiListener li) {
		if (tencent != null) {
			tencent.a(c, "get_simple_userinfo", li);
		}
	}

	/**
	 * Creates the SDK instance only once; an exception during creation is swallowed and leaves
	 * tencent null.
	 */
	public void init(Context context) {
		try {
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Proceeds only when tencent exists and tencent.a() returns true; otherwise the callback is
	 * never called.
	 */
	public void fetchUserInfo(Context c, final LoginCallback li) {
		if (tencent != null && tencent.a()) {
			com.tencent.connect.a_2 info = new com.tencent.connect.a_2(c,
					tencent.c());
			info.a(new UserInfoListener(this, c, li));
		}
	}

	/**
	 * Remembers the page and target URL so onComplete can navigate after login; tencent must
	 * already exist here.
	 */
	public void startLogin(PageNavigator activity, Bundle params,
			String targetUrl) {
		this.host = activity;
		this.targetUrl = targetUrl;
		tencent.a(activity.getContextActivity(), params, this);
	}

	public interface LoginCallback {
		void onSuccess(Object param);
		void onError(LoginError e);
	}

	public enum LoginError {
		ERROR_NONET, ERROR_IO
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(UiError error) {

	}

	/**
	 * Navigates only with a host and a non-empty target; the stored URL is decoded in place, e.g.
	 * "%2Fbook%3Fid%3D5" becomes "/book?id=5", so a second onComplete decodes it again. The
	 * response itself is not used.
	 */
	@Override
	public void onComplete(Object response) {
		if (host != null && targetUrl != null && targetUrl.length() > 0) {
			targetUrl = URLDecoder.decode(targetUrl);
			ProtocolActionHandler.handleUrl(host, null, targetUrl, 0);
		}
	}

	/**
	 * On a cache hit onSuccess runs synchronously on the caller's thread; on a miss the download
	 * runs asynchronously and reports later.
	 */
	public void loadAvatar(Context c, LoginCallback listener) {
		Bitmap b = ImageLoader.getInstance().loadFromDisk(AppConfig.imageCacheDir,
				AccountSettings.getAvatarUrl(c));
		if (b == null) {
			new AvatarLoadTask(listener).execute(AccountSettings
					.getAvatarUrl(c));
		}else {
			if (listener != null) {
				listener.onSuccess(b);
			}
		}
	}

	/**
	 * Stores the same navigation state as startLogin, so both entry points lead to the same
	 * onComplete handling.
	 */
	public void startLoginSso(PageNavigator activity, Bundle params,
			String targetUrl) {
		this.host = activity;
		this.targetUrl = targetUrl;
		tencent.b(activity.getContextActivity(), params, this);
	}

	public Tencent getTencent() {
		return tencent;
	}

}
