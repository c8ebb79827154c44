package com.norrobex.recharge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.telephony.SmsManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.net.HttpRequestTask;
import com.norrobex.net.HttpRequestTask.RequestCallback;
import com.norrobex.overseas.R;
import com.norrobex.util.StringUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;
import com.jb.pay.JbHelper;
import com.evrotia.sms.SmsCallback;
import com.evrotia.sms.SmsCodeMonitor;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;

/** 处理支付用的各种事件和调用、业务逻辑 */
public class RechargeWebViewClient extends WebViewClient implements
		RequestCallback, SmsCallback {

	Handler resultHandler = new ResultHandler(this);

	PageNavigator host = null;
	Activity activity = null;

	private SmsCodeMonitor payHelper;
	private String chargeValue;
	private String currentUrl = "";
	private String autoFillMarker = "autofill=true";

	private String userId = "";

	private String pageId = "";

	private String phoneNumber = "";

	private WebView webView;

	public RechargeWebViewClient(PageNavigator host) {
		this.host = host;
		this.activity = host.getContextActivity();
	}

	public interface RechargeCallback {
		void onPageFinished(WebView webView, String currentUrl);

		void onWebViewClose();
	}

	RechargeCallback callback;

	public void setCallback(RechargeCallback callback) {
		this.callback = callback;
	}

	// 接口实现
	@Override
	public void onStart(HttpRequestTask task) {

	}

	@Override
	public void onResponse(HttpRequestTask task, HttpResponse response) {
		if (task.getUrl().startsWith(AppConfig.urlConfig.getAlipayUrl())) {
			if (response.getStatusLine().getStatusCode() == 200) {
				int len = (int) response.getEntity().getContentLength();
				String receive = null;
				StringBuffer sb = new StringBuffer();
				DataInputStream dis;
				try {
					dis = new DataInputStream(response.getEntity().getContent());
					while (true) {
						int ch = dis.read();
						if (ch <= 0) {
							break;
						}
						if (ch == 13) {// 换行处理
							break;
						}
						sb.append((char) ch);
					}
					receive = sb.toString();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				activity.runOnUiThread(new RemoteCallTask(this, receive));
			}
		}
	}

	@Override
	public void onFinish(HttpRequestTask task) {

	}

	@Override
	public void onFailure(int reasonCode, String url, String message) {

	}

	@Override
	public void onError(HttpRequestTask task) {

	}

	public void payWithAlipay(String mPayId) {
		if (mPayId != null && !mPayId.equals("")) {
			AlipayTask alipayTask = new AlipayTask(this, mPayId);
			Thread payThread = new Thread(alipayTask);
			payThread.start();
		}
	}

	public void sendRechargeRequest(String chargeValue, String orderid) {
		this.chargeValue = chargeValue;
		if (orderid != null && !orderid.equals("")) {
			String urls = AppConfig.urlConfig.getAlipayUrl();

			urls = RechargeUrlUtils.buildOrderUrl(urls, orderid, this.chargeValue, AppConfig.versionName);
			HttpRequestTask task = new HttpRequestTask(urls);
			task.setCallback(this);
			task.submit();
		}
	}
	/** 页面发起的支付宝支付：金额取自 url 的 chargeValue */
	public void submitPay(String orderId, String url) {
		sendRechargeRequest(UrlParams.getString(url, "chargeValue"), orderId);
	}

	public void setPayInfo(String pageId, String userId, String phoneNumber) {
		this.pageId = pageId;
		this.userId = userId;
		this.phoneNumber = phoneNumber;
	}

	public void sendSms(String shortCode, String content,
			String succCommand, String callbackURL, boolean closePage) {
		if (shortCode == null ||
				shortCode != null && shortCode.length() == 0 ||
				content == null ||
				content != null && content.length() == 0) {
			String msg = activity.getString(R.string.epaywebviewclient_1);
			host.showTipDialog(-2082, null, msg,
					activity.getString(R.string.tip_title),
					activity.getString(R.string.sure),
							activity.getString(R.string.cancel), "",
							"");
		}
		if (!SystemUtil.hasPermission("android.permission.SEND_SMS", activity)) {
			showSmsFallbackTip(shortCode, content);
		} else {
			Intent sentIntent = new Intent("com.norrobex.sms_send");
			Intent deliverdIntent = new Intent("com.norrobex.sms_delivered");
			sentIntent.setClass(activity, SmsStateReceiver.class);
			deliverdIntent.setClass(activity, SmsStateReceiver.class);
			sentIntent.putExtra("sms_addr", shortCode);
			sentIntent.putExtra("sms_msg", content);
			deliverdIntent.putExtra("sms_addr", shortCode);
			deliverdIntent.putExtra("sms_msg", content);
			PendingIntent pi_send = PendingIntent.getBroadcast(activity, 0,
					sentIntent, PendingIntent.FLAG_IMMUTABLE); // 发送：将短信等信息转换为Intent，放入广播中发送
			PendingIntent pi_deliver = PendingIntent.getBroadcast(activity, 0,
					deliverdIntent, PendingIntent.FLAG_IMMUTABLE);// PendingIntent: 用于处理发送短信过程中的各种事件
			try {
				SmsManager sm = SmsManager.getDefault();// 简单理解就是用这个发送短信
				sm.sendTextMessage(shortCode, null, content, pi_send, pi_deliver);
				if (succCommand != null && succCommand.length() > 0) {
					String msgAfterSend = URLDecoder.decode(succCommand, "utf-8");
					Toast.makeText(activity, msgAfterSend, Toast.LENGTH_SHORT).show();							
				}
				if (callbackURL != null && callbackURL.length() > 0) {
					HttpRequestTask task = new HttpRequestTask(callbackURL);
					task.submit();
				}
				if (closePage) {
					resultHandler.post(new CloseRunnable(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showSmsFallbackTip(shortCode, content);
			}
		}
	}

	/** 发送短信，并通过 js 的 smsSendConfirm 把结果通知页面 */
	public void sendSmsWithConfirm(String shortCode, String content) {
		boolean isSent = false;
		if (shortCode == null ||
				shortCode != null && shortCode.length() == 0 ||
				content == null ||
				content != null && content.length() == 0) {
			String msg = activity.getString(R.string.epaywebviewclient_1);
			host.showTipDialog(-2082, null, msg,
					activity.getString(R.string.tip_title),
					activity.getString(R.string.sure),
							activity.getString(R.string.cancel), "",
							"");
		} else {
			if (!SystemUtil.hasPermission("android.permission.SEND_SMS", activity)) {
				showSmsFallbackTip(shortCode, content);
			} else {
				Intent sentIntent = new Intent("com.norrobex.sms_send");
				Intent deliverdIntent = new Intent("com.norrobex.sms_delivered");
				sentIntent.setClass(activity, SmsStateReceiver.class);
				deliverdIntent.setClass(activity, SmsStateReceiver.class);
				sentIntent.putExtra("sms_addr", shortCode);
				sentIntent.putExtra("sms_msg", content);
				deliverdIntent.putExtra("sms_addr", shortCode);
				deliverdIntent.putExtra("sms_msg", content);
				PendingIntent pi_send = PendingIntent.getBroadcast(activity, 0,
						sentIntent, PendingIntent.FLAG_IMMUTABLE); // 发送：将短信等信息转换为Intent，放入广播中发送
				PendingIntent pi_deliver = PendingIntent.getBroadcast(activity, 0,
						deliverdIntent, PendingIntent.FLAG_IMMUTABLE);// PendingIntent: 用于处理发送短信过程中的各种事件
				try {
					SmsManager sm = SmsManager.getDefault();// 简单理解就是用这个发送短信
					sm.sendTextMessage(shortCode, null, content, pi_send, pi_deliver);
					isSent = true;
				} catch (Exception e) {
					e.printStackTrace();
					showSmsFallbackTip(shortCode, content);
				}
			}
		}
		if (webView != null) {
			String jsCall = "javascript:smsSendConfirm(" + isSent + ")";
			webView.loadUrl(jsCall);
		}
	}

	/**
	 * 返回值：是否有alipay app
	 * */
	public boolean isAlipayInstalled() {
		List<PackageInfo> paklist = activity.getPackageManager()
				.getInstalledPackages(0);
		if (JbHelper.isEmpty(paklist)) {
			return true;
		}
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pi = paklist.get(i);
			if (pi.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				return true;
			}
		}
		return false;
	}

	// [begin]实现SmsCallback接口，实现自动读取短信功能
	@Override
	public boolean shouldListen() {
		int autofillIndex = currentUrl.indexOf(autoFillMarker);
		if (autofillIndex > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
	
	@Override
	public void onCodeReceived(String phoneNum, String message) {
		String validCode = StringUtil.extractCode(message, userId);
		boolean autofillable = false;
		if (webView != null) {
			String url = webView.getUrl();
			int index = url.indexOf(autoFillMarker);
			if (index > 0) {
				autofillable = true;
			}
			if (autofillable && validCode.length() > 0) {
				String jsCall = "javascript:autoFill(" + validCode + ")";
				webView.loadUrl(jsCall);
				if (payHelper != null) {
					payHelper.stopListening(activity);
				}
			}
		}
	}
	// [end]实现SmsCallback接口，实现自动读取短信功能

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// 缓存WebView对象，目前用在自动读取短信功能中
		this.webView = view;
		this.currentUrl = url;

		if (currentUrl.indexOf(autoFillMarker) > 0) {
			payHelper = SmsCodeMonitor.getInstance();
			payHelper.startListening(activity, pageId, phoneNumber, this);
		} else {
			if (payHelper != null) {
				payHelper.stopListening(activity);
			}
		}

		if (callback != null)
			callback.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// 缓存WebView对象，目前用在自动读取短信功能中
		this.webView = view;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		// 缓存WebView对象，目前用在自动读取短信功能中
		this.webView = view;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// 证书校验失败时不继续加载页面
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://norrobex/back?mainPage")) {
			// 处理返回按钮
			if (callback != null)
				callback.onWebViewClose();
			return true;
		} else if (url.startsWith("http://norrobex/alipay?")) {
			// 调用支付宝支付
			String chargeValue = UrlParams.getString(url, "chargeValue");
			String orderid = UrlParams.getString(url, "orderid");
			sendRechargeRequest(chargeValue, orderid);
			return true;
		} else if (-1 != url.indexOf("alipay/alipay.jsp")){
			if(isAlipayInstalled()){
				StringBuffer newUrl = new StringBuffer(url);
				if (-1 == url.indexOf('?')) {
					newUrl.append('?');
				} else {
					newUrl.append('&');
				}
				newUrl.append("hasAlipay=1");				
				view.loadUrl(newUrl.toString());
				return true;
			} else {
				return false;
			}
		} else {
			view.loadUrl(url);// 载入网页
		}
		return true;
	}

	public void showSmsFallbackTip(String shortCode, String content){
		String tipMsg = activity.getString(R.string.epaywebviewclient_2)
				+content+activity.getString(R.string.epaywebviewclient_3)+shortCode+
				activity.getString(R.string.epaywebviewclient_4);
		host.showTipDialog(-2082, null, tipMsg,
				activity.getString(R.string.tip_title),
				activity.getString(R.string.sure),
						activity.getString(R.string.cancel), "",
						"");
		
	}
}
