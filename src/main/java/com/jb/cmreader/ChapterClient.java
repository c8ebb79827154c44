/*
 * Wraps a reading SDK behind one process-wide client. init sets up the SDK once, registers for
 * account changes and starts a low-priority HandlerThread. Each request method (content info,
 * login/token, chapter info, chapter list) gives the SDK a new ChapterHandler on that thread's
 * looper; the handler reads "resultCode" from the reply and calls the caller's ChapterCallback
 * once. Account changes reach onInfoChange and are posted to a main-looper UserLoginHandler, which
 * logs the user in again. The dialog methods open purchase or confirmation dialogs.
 */
package com.jb.cmreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.model.SDKProperties;
import com.norrobex.AppConfig;
import com.norrobex.account.InfoListener;
import com.norrobex.account.UserInfoManager;
import com.jb.cmreader.recharge.ChapterPurchaseDialog;

public class ChapterClient implements InfoListener {

	// 第三方应用的应用密钥
	private static final String appKey = AppConfig.obletecAppKey;
	/**
	 * Static, so the SDK setup and listener registration in init run at most once per process,
	 * even if init is called again.
	 */
	private static boolean initialized = false;

	private Context context;
	private static ChapterClient instance; 

	private HandlerThread handlerThread;

	/**
	 * Bound to the main looper, so login triggered by account changes runs on the UI thread rather
	 * than the listener's thread.
	 */
	Handler handler = new UserLoginHandler(this, Looper.getMainLooper());

	/**
	 * Synchronized lazy creation, so concurrent first callers all get the same instance.
	 */
	public static synchronized ChapterClient getInstance() {
		if (instance == null) {
			instance = new ChapterClient();
		}
		return instance;
	}

	public void showDialogOnUiThread(final Activity activity, final String contentId, final String contentName, final String chapterId, final String chapterName, final Object tag, final ChapterPurchaseDialog.PurchaseCallback callback
			) {
		// Posts a ShowDialogTask, which opens the confirmation dialog rather than
		// ChapterPurchaseDialog; the callback is passed through to it.
		activity.runOnUiThread(new ShowDialogTask(this, activity, contentId, contentName, chapterId, chapterName, tag, callback));
	}

	/**
	 * Must run before any request method, because those methods call handlerThread.getLooper().
	 * SDK setup, listener registration and the HandlerThread start happen once per instance
	 * or process; later calls reuse the running HandlerThread.
	 */
	public void init(Context context) {
		if (!initialized) {
			// Only the context from the first init call is kept.
			this.context = context;
			// FORMAL and CO_DEBUG fall through to TEST, so all three share one SDK setup; any
			// other server type skips SDK init but still sets initialized.
			switch (ObleTec.mServerType) {
			case FORMAL:
				// 正式服务器
			case CO_DEBUG:
				// 联调环境
			case TEST:
				SDKProperties sdkProp = new SDKProperties("YOUR_CLIENT_ID",
						"YOUR_CLIENT_SECRET", "YOUR_CHANNEL_ID", appKey);
				ObleTec.getInstance().init(context, sdkProp);
				break;
			default:
				break;
			}
			initialized = true;
			// Registers the static singleton, not necessarily this object, as the account
			// listener.
			UserInfoManager.getInstance().addListener(instance);
		}
		
		// Tracked per instance, separately from the static flag, so the thread is created once and
		// reused by every later request.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("CmrManager");
			handlerThread.setPriority(Thread.MIN_PRIORITY);
			handlerThread.start();
		}
		
	}

	/* 显示章节订购对话框 */
	public void showRechargeDialog(Context context, String contentId,
			String contentName, String chapterId, String chapterName, Object tag,
			ChapterPurchaseDialog.PurchaseCallback callback) {
		Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
		bundle.putString("contentName", contentName);
		bundle.putString("chapterId", chapterId);
		bundle.putString("chapterName", chapterName);
		ChapterPurchaseDialog dlg = new ChapterPurchaseDialog(context,
				bundle, tag);
		dlg.setPurchaseCallback(callback);
		dlg.show();
	}

	/* 获取内容信息
	  * @param contentId
	  * 			目标内容ID
	  */
	public void getContentInfo(String contentId, ChapterCallback callback, Object tag) {
		// The callback runs on the HandlerThread, not the UI thread; callers must post to the UI
		// thread before touching views.
		ObleTec.getInstance().getContentInfo(contentId,
					new ChapterHandler(handlerThread.getLooper(), callback, tag));
	}

	/**
	 * 设置第三方用户信息并获取AccessToken
	 * 
	 */
	public void loginUser(String openId, String token, String name,
			ChapterCallback callback, Object tag) {
		// A null openId sends no request, so the callback is never invoked.
		if (openId != null) {
			ObleTec.getInstance().setUserInfo(openId, token, name);
			ObleTec.getInstance().getAccessToken(new ChapterHandler(handlerThread.getLooper(), callback, tag));
		}
	}

	/**
	 * 获取指定章节信息
	 * 
	 */
	public void getChapterInfo(String contentID, String chapterID,
			String saleVersion, String userType, String contentSource,
			ChapterCallback callback, Object tag) {
		ObleTec.getInstance().getChapterInfo(contentID, chapterID, saleVersion, userType, contentSource,
				new ChapterHandler(handlerThread.getLooper(), callback, tag));
	}

	/**
	 * 获取指定内容章节列表信息
	 *
	 */
	public void getChapterList(String contentID,
			String contentSource, String requestInfo, ChapterCallback callback, Object tag) {
		ObleTec.getInstance().getChapterList(contentID,
				contentSource, requestInfo,
				new ChapterHandler(handlerThread.getLooper(), callback, tag));
	}

	@Override
	public void onInfoChange(Object info) {
		if (info != null) {
			// Posted as message what=1 with the info object; UserLoginHandler ignores what and
			// only checks the object's type.
			handler.sendMessage(handler.obtainMessage(1, info));
		} else {
			// Null info is treated as a sign-out, so the SDK's SSO data is cleared.
			ObleTec.getInstance().clearSSOAuthenticationInfo();
		}
	}

	@Override
	public void onToastMSG(int retCode) {

	}

	public interface ChapterCallback {
		public void onFailure(int retCode, int msgCode, Object tag);

		/**
		 * On success, response is the whole reply Bundle; tag is whatever object the caller
		 * passed, returned unchanged.
		 */
		public void onSuccess(int resCode, int msgCode, Object response, Object tag);
	}

	@SuppressLint("HandlerLeak")
	public class ChapterHandler extends Handler {

		private ChapterCallback callback;
		private Object tag;

		public ChapterHandler(Looper looper, ChapterCallback callback, Object tag) {
			super(looper);
			// A null callback stays null, and each dispatch below is guarded, so the reply is
			// simply dropped.
			if (callback != null)
				this.callback = callback;
			this.tag = tag;
		}

		@Override
		public void handleMessage(Message msg) {
			int msgCode = msg.what;
			Bundle bundle = msg.getData();
			// Bundle.getInt returns 0 when the key is absent, so a reply without "resultCode"
			// counts as success.
			int rspCode = bundle.getInt("resultCode");

			// Only 200 and 0 go to onSuccess, with the Bundle as the response; every other code,
			// listed or default, goes to onFailure without data. For example, resultCode 404 with
			// what=5 gives onFailure(404, 5, tag).
			switch (rspCode) {
			case 200:
				// 成功
				if (callback != null)
					callback.onSuccess(rspCode, msgCode, bundle, tag);
				break;
			case 0:
				if (callback != null)
					callback.onSuccess(rspCode, msgCode, bundle, tag);
				break;
			case 2006:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 2004:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 4004:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 2016:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 7042:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 3115:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 404:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 2013:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 3999:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 9009:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 9010:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 9011:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 9012:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 9013:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			case 9014:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			default:
				if (callback != null)
					callback.onFailure(rspCode, msgCode, tag);
				break;
			}
			
			// One-shot: the callback is dropped and queued messages are cleared, so any later
			// reply to this handler produces no callback.
			callback = null;
			removeCallbacksAndMessages(null);
		}
	}
	
}
