package com.norrobex.recharge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements RechargeWebViewClient.RechargeCallback{

	WebView webView = null;
	TopView topView;
	RechargeWebViewClient webClient = null;
	public static final String URL = null;//由外部加载
	Activity activity = null;

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(this), 
				   SkinResources.getSearchIconDrawable(this));
	}

	@Override
	public int getFunid() {
		return 4022;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_book_recharge);
		activity = this;
		topView = (TopView) findViewById(R.id.topview);
		webView = (WebView) findViewById(R.id.recharge_wv_recharge);
		topView.setActivity(this);
		webView.setBackgroundColor(getResources().getColor(R.color.sys_view_bg));
		topView.setVisibility(View.GONE);
		webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocusFromTouch();

		webView.addJavascriptInterface(new NorroBexContact(), "ggbookcontact");
		webView.addJavascriptInterface(new ZhangYueJS(), "ZhangYueJS");

		webView.setOnTouchListener(new TouchFocusListener(this));// 触摸 焦点 (软件
																	// 盘 输入到
																	// webview
																	// 中)

		RechargeChromeClient chromeFix = new RechargeChromeClient(this);

		webView.setWebChromeClient(chromeFix);

		webClient = new RechargeWebViewClient(this);
		webClient.setCallback(this);

		webView.setWebViewClient(webClient);

		Intent intent = getIntent();
		// 支付方式
		int paytype = intent.getIntExtra("p_paytype", 0);

		String getURL = intent.getStringExtra(RechargeActivity.URL);
		// 带入进来的 url 不能为null 和 “” 空
		String url = "";
		if (getURL == null || getURL.equals("")) {
			// 进入充值页
			url = AppConfig.urlConfig.getPayIndexUrl();
			url = RechargeUrlUtils.buildUrl(url, null, null, this);
			if (paytype != 0) {
				url += "&" + "p_paytype" + "=" + paytype;
			}
			// 添加 orderFrom
			String orderFrom = intent.getStringExtra("orderFrom");
			if (!TextUtils.isEmpty(orderFrom)) {
				url += "&orderFrom=" + orderFrom;
			}
			// 添加 gameOrderAmount
			int minOrderAmount = intent
					.getIntExtra("gameOrderAmount", 0);
			if (minOrderAmount > 0) {
				url += "&gameOrderAmount=" + minOrderAmount;
			}
			url = url.replace(":8021","");
		} else {
			url = getURL;
			url = RechargeUrlUtils.buildUrl(url, null, null, this);
		}

		webView.loadUrl(url);

		applySkinChanged();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && goBackWebHistory()) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};
	private boolean goBackWebHistory() {
		String currentUrl = "";
		if (webView.canGoBack()) {
			currentUrl = webView.getUrl();

			if (-1 == currentUrl.indexOf("http://wappaygw.alipay.com")
					&& -1 == currentUrl.indexOf(AppConfig.urlConfig.getPayIndexUrl())
					&& -1 == currentUrl.indexOf("validator.jsp")
					&& -1 == currentUrl.indexOf("cmcccard/req.jsp")
					&& -1 == currentUrl.indexOf("norrobex_android_pay_end.jsp")
					&& -1 == currentUrl.indexOf("main.jsp")
					&& -1 == currentUrl.indexOf("http://221.179.9.18:8080/bpss/index.jsp")) {
				webView.goBack();
				return true;
			}
		}
		return false;
	}
	public final class ZhangYueJS extends CommandBridge {
		final RechargeActivity activity = RechargeActivity.this;

		@JavascriptInterface
		@Override
		public void do_command(String commandName) {
			try {
				JSONObject obj = new JSONObject(commandName).getJSONObject(
						"Data").getJSONObject("Charging");
				String num = (String) obj.get("SmsAddress");
				String msg = (String) obj.get("SmsContent");
				runOnUiThread(new JsCallTask(this, num, msg));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 和js 交互的内部类 包括所有和js 交互的方法
	public final class NorroBexContact extends ContactBridge {
		final RechargeActivity activity = RechargeActivity.this;

		/**
		 * 调用手机自带的拨号
		 */
		@JavascriptInterface
		@Override
		public void call(final String number) {
			if (SystemUtil.hasPermission("android.permission.CALL_PHONE", RechargeActivity.this)) {
				try {
					Uri uri = Uri.parse("tel:" + number);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Toast.makeText(RechargeActivity.this,
								getResources().getString(R.string.exception), Toast.LENGTH_LONG)
								.show();
						Uri uri = Uri.parse("tel:" + number);
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					} catch (Exception e2) {
						Toast.makeText(RechargeActivity.this, getString(R.string.exception), Toast.LENGTH_LONG).show();
					}
				} 
			} else {
				String msg = getString(R.string.rechargeactivity_1) + number;
				showTipDialog(-2090, null, msg, getString(R.string.tip_title),
						getString(R.string.sure), getString(R.string.cancel), "", "");
			}
		}

		@JavascriptInterface
		@Override
		public void setTitleVisible(final int visible) {

			runOnUiThread(new SetVisibilityTask(this, visible)); // 设置标题显示与隐藏

		}

		 

		// 设置标题的文字
		@JavascriptInterface
		@Override
		public void setTitleText(String text) {

			runOnUiThread(new SetTextTask(this, text));

		}

		// 设置标题颜色(前景色)
		@JavascriptInterface
		@Override
		public void setTitleColor(String color) {
			runOnUiThread(new SetTextColorTask(this, color));
		}

		@JavascriptInterface
		@Override
		public void setTitleViewColor(final String color) {

			runOnUiThread(new SetBackgroundColorTask(this, color));
		}

		/**
		 * 直接关闭 本页面
		 */
		@JavascriptInterface
		@Override
		public void close() {
			runOnUiThread(new  FinishActivityTask(this));
	

		}


		@JavascriptInterface
		@Override
		public void sms(final String code, final String num,
				final String msg, final String callback) {
			runOnUiThread(new SubmitOrderTask(this, code, num, msg, callback));
		}
		
		@JavascriptInterface
		@Override
		public void checkVersion(final int versionType) {
			runOnUiThread(new OpenPayPageTask(this, versionType));
		}
	

		@JavascriptInterface
		@Override
		public void WxPay(final String partnerId, final String noncestr, final String packageValue,
				final String timestamp) {
			if (AppConfig.tencentApi != null && AppConfig.tencentApi.getWXAppSupportAPI() >= 570425345) {
				runOnUiThread(new WeChatPayTask(this, partnerId, noncestr, timestamp, packageValue));
			} else {
				String str = getString(R.string.rechargeactivity_2);
				Toast.makeText(RechargeActivity.this, str, Toast.LENGTH_LONG).show();
			}
			closeDialog(69905);
		}


		// ===fortumo支付====
		@JavascriptInterface
		@Override
		public void fortumoPay(String billing_id) {
			closeDialog(69905);
		}

		@JavascriptInterface
		@Override
		public void download(final String url, final String type) {
			if (type == null || type.equals("") || url == null
					|| url.equals("")) {

			} else {
				activity.runOnUiThread(new LoadUrlTask(this, url, type));
			}
		}

		// 计费短信
		@JavascriptInterface
		@Override
		public void smsBg(final String num, final String msg,
				final String callback, final String tip) {
			runOnUiThread(new SubmitOrderFailTask(this, num, msg, callback, tip));
		}

		// Google play购买商品
		@JavascriptInterface
		@Override
		public void googlePlayPay(final String mPayId, final String googlePlayId) {
			runOnUiThread(new GooglePlayPurchaseTask(this, googlePlayId, mPayId));
			closeDialog(69905);
		}

		// 显示 正在
		@JavascriptInterface
		@Override
		public void showOpringTip() {
			runOnUiThread(new ShowDialogTask(this));
		}

		// 关闭 显示 正在
		@JavascriptInterface
		@Override
		public void closeOpringTip(String textMsg) {			
			runOnUiThread(new ShowToastTask(this, textMsg));
		}

		@JavascriptInterface
		@Override
		public void jumpInto(String url) {
			runOnUiThread(new ProtocolOpenTask(this, url));
		}
		
		// 启动ALIpay
		@JavascriptInterface
		@Override
		public void AliPay(final String mPayId, final String strUrl) {
			runOnUiThread(new SubmitPayTask(this, mPayId, strUrl));
		}

		@JavascriptInterface
		@Override
		public void AliPayNew(final String ordersPayInfo) {
			webClient.payWithAlipay(ordersPayInfo);
		}
		
		@JavascriptInterface
		@Override
		public void WapPay(final String strUrl, final String strPrice, final String strNum) {
		}

		@JavascriptInterface
		@Override
		public void SmsRegex(String pageId, String userId, String smsContent) {
			webClient.setPayInfo(pageId, userId, smsContent);
		}
	}

	@Override
	public void onWebViewClose() {
		finish();
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
	}


}
