/*
 * Shows a bottom-anchored recharge page in a WebView inside a dialog, and exposes two script
 * bridges through which the page starts payments, calls, downloads and closing. The constructor
 * reads the product response's text elements for a title, subtitle and two amounts, then builds
 * the pay-index URL and loads it. Bridge methods are called on a WebView thread, so most of them
 * post small Runnable tasks to the activity's UI thread, and each task reaches back through the
 * bridge's dialog field. The web client reports finished pages and close requests through the
 * RechargeCallback methods, which resize the content area and record the URL the back key checks.
 */
package com.norrobex.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.account.UserInfoManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.elements.kinds.TextElement;
import com.norrobex.protocol.messages.PageResponse;
import com.norrobex.recharge.CommandBridge;
import com.norrobex.recharge.ContactBridge;
import com.norrobex.recharge.RechargeUrlUtils;
import com.norrobex.recharge.RechargeWebViewClient;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.StringUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDialog extends Dialog implements View.OnClickListener,
		RechargeWebViewClient.RechargeCallback {

	private View rootView;
	private LinearLayout contentLayout;
	private LayoutInflater inflater;
	private TextView titleView;
	private View divider;
	private RelativeLayout topBar;
	/**
	 * Static, so isRechargeShowing answers for any instance; show sets it and dismiss clears it.
	 */
	private static boolean showing = false;

	WebView webView = null;
	RechargeWebViewClient webClient = null;
	private String subtitle = "";
	/**
	 * True until the first onPageFinished call, so the showtype-stripping reload there is skipped
	 * for the first page.
	 */
	private boolean firstLoad = true;
	/**
	 * URL of the last finished page, which the back key uses to choose between closing and going
	 * back; it stays null until a page finishes.
	 */
	private String currentUrl;

	/**
	 * Amounts parsed from the title and subtitle; their difference is sent as p_guli when the
	 * reward parameter is on. Each stays 0 when no numeric amount is found.
	 */
	private int firstAmount = 0;
	private int secondAmount = 0;
	PageNavigator host;
	Activity activity;
	private PageResponse product;
	private Configuration con;

	public RechargeDialog(Context context, PageResponse product) {
		super(context, R.style.dialog_tran_full);
		// The context must implement PageNavigator, or this cast throws ClassCastException.
		this.host = (PageNavigator) context;
		this.activity = host.getContextActivity();
		this.product = product;
		con = getContext().getResources().getConfiguration();
		initViews();
	}
	
	public static boolean isRechargeShowing(){
		return showing;
	}

	private void initViews() {
		this.inflater = LayoutInflater.from(getContext());
		rootView = inflater.inflate(R.layout.mb_recharg_dialog, null);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.aaa);
		titleView = (TextView) rootView.findViewById(R.id.title);
		divider = rootView.findViewById(R.id.line);
		topBar = (RelativeLayout) rootView.findViewById(R.id.top);
		rootView.findViewById(R.id.close).setOnClickListener(this);
		// Landscape gives the content the full height; portrait gives it 70% of the recorded
		// screen height, e.g. 1920 px gives 1344 px. onPageFinished may resize it again.
		if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			contentLayout.setLayoutParams(lp);
		} else {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (ScreenUtil.screenHeight * 0.7));
			contentLayout.setLayoutParams(lp);
		}
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(rootView);

		// Only text elements (type 10001) are collected. With two or more, the first two become
		// title and subtitle and the rest are ignored.
		if (product != null && product.getItems().size() > 0) {
			String title = "";
			String subtitle = "";

			List<String> list = new ArrayList<String>();
			List<ProtocolElement> elsts = product.getItems();

			for (int i = 0; i < elsts.size(); i++) {
				ProtocolElement ele = elsts.get(i);
				switch (ele.getType()) {
				case 10001: // text element
					TextElement text = (TextElement) ele;

					list.add(text.getText());
					break;
				}
			}
			if (list.size() >= 2) {
				title = list.get(0);
				subtitle = list.get(1);
			} else if (list.size() == 1) {
				String tv = list.get(0);

				// The pattern matches the four characters backslash, r, backslash, n written in
				// the text, not a real line break. For example, the text A\r\nB gives title A and
				// subtitle B; with no separator the subtitle is empty.
				String t[] = tv.split("\\\\r\\\\n");
				title = t[0];
				subtitle = t.length > 1 ? t[1] : "";

			}
			if (title != null) {
				// Takes the match StringUtil.findMatch returns for digits followed by the
				// rechargedialog_1 string, then strips that string. If the suffix were X, "Get
				// 100X" would give "100". Only a numeric result is parsed; otherwise the amount
				// keeps its 0.
				String temp = StringUtil.findMatch(title, "\\d+"
						+ getContext().getString(R.string.rechargedialog_1))
						.replace(getContext().getString(R.string.rechargedialog_1),
								"");
				if (StringUtil.isNumeric(temp))
					firstAmount = Integer.parseInt(temp);
			}
			if (subtitle != null) {
				String temp = StringUtil.findMatch(subtitle, "\\d+"
						+ getContext().getString(R.string.rechargedialog_1))
						.replace(getContext().getString(R.string.rechargedialog_1),
								"");
				if (StringUtil.isNumeric(temp))
					secondAmount = Integer.parseInt(temp);
			}

			titleView.setText(title);
			// Copies the local subtitle into the field, which the URL builder below reads; inside
			// this block the local shadows the field.
			this.subtitle = subtitle;
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		webView = (WebView) findViewById(R.id.web);
		webView.setBackgroundColor(activity.getResources().getColor(
				R.color.sys_view_bg));
		webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setCacheMode(2);
		webView.requestFocusFromTouch();

		// Page script reaches these objects under the names ggbookcontact and ZhangYueJS. On API
		// 17 and later, only methods annotated with JavascriptInterface are callable.
		webView.addJavascriptInterface(new NorroBexContact(), "ggbookcontact");// 与js交互
		webView.addJavascriptInterface(new ZhangYueJS(), "ZhangYueJS");// 与js交互
		webView.setOnTouchListener(new FocusOnTouchListener(this));
		webView.setWebChromeClient(new RechargeWebChromeClient(this));
		// The client reports page finishes and close requests back to this dialog through
		// setCallback.
		webClient = new RechargeWebViewClient(host);
		webClient.setCallback(this);
		webView.setWebViewClient(webClient);
		// The URL carries show type 1 and the subtitle. p_guli is appended with '&', so the built
		// URL must already have a query string; e.g. amounts 100 and 120 add &p_guli=20.
		String url = RechargeUrlUtils.buildUrlWithShowType(
				AppConfig.urlConfig.getPayIndexUrl(), null, null, activity, 1,
				subtitle);
		if(AppConfig.rewardParamEnabled){
			url += "&p_guli="+(secondAmount - firstAmount);
		}
		// Removes any ":8021" from the URL before loading, e.g. x:8021/p becomes x/p.
		webView.loadUrl(url.replace(":8021", ""));
	}

	@Override
	public void dismiss() {
		// The close button, the back key on an own URL, script close and the web client's close
		// request all reach this method. So each of them tears down the WebView, refreshes user
		// info and resets the showing flag.
		if (webView != null) {
			contentLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		UserInfoManager.sendUserInfoChanged(getContext(), true);
		showing=false;
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.close:
			dismiss();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back on an own URL closes the dialog; otherwise it steps back through WebView history.
		// Only when neither applies does the default key handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
			if (RechargeUrlUtils.isOwnUrl(currentUrl)) {
				dismiss();
				return b;
			}
			if (webView.canGoBack()) {
				webView.goBack();// 返回至上一个页面
				return b;
			}
		}
		b = super.onKeyDown(keyCode, event);
		return b;
	}

	/**
	 * Bridge exposed to page script as ggbookcontact. UI work is posted to the activity, while
	 * some calls act on the web client or the navigator directly on the calling thread.
	 */
	public final class NorroBexContact extends ContactBridge {

		// Lets the UI-thread tasks reach the enclosing dialog.
		final RechargeDialog dialog = RechargeDialog.this;

		@JavascriptInterface
		@Override
		public void AliPay(String payInfo, String extra) {
			activity.runOnUiThread(new AliPayTask(this, payInfo, extra));
		}

		@JavascriptInterface
		@Override
		public void AliPayNew(String payInfo) {
			webClient.payWithAlipay(payInfo);
		}

		@JavascriptInterface
		@Override
		public void SmsRegex(String smsNumber, String smsContent, String regex) {
			webClient.setPayInfo(smsNumber, smsContent, regex);
		}

		@JavascriptInterface
		@Override
		public void WapPay(String payUrl, String orderId, String extra) {

		}

		@JavascriptInterface
		@Override
		public void WxPay(String prepayId, String nonceStr, String packageValue, String timeStamp) {
			// The payment task is posted only when the Tencent API exists and its a() value is at
			// least 0x22000001; otherwise a toast is shown. Either way dialog 69905 is closed at
			// once, without waiting for the posted task.
			if (AppConfig.tencentApi != null
					&& AppConfig.tencentApi.a() >= 0x22000001) {
				activity.runOnUiThread(new WxPayTask(this, prepayId, nonceStr, timeStamp, packageValue));
			} else {

				Toast.makeText(activity,
						getContext().getString(R.string.rechargeactivity_2),
						Toast.LENGTH_LONG).show();
			}
			host.closeDialog(69905);
		}

		@JavascriptInterface
		@Override
		public void call(final String number) {
            // Without the call permission, tip dialog -2090 shows the protocol_1 text with the
            // number appended. With it, a dial intent opens. If that throws, a toast is shown and
            // the same intent is tried once more; a second failure only shows a toast.
            boolean has = SystemUtil.hasPermission(Manifest.permission.CALL_PHONE, activity);
            if (!has) {
                String msgFormat = getContext().getString(R.string.protocol_1);
                String msg = msgFormat + number;
                host.showTipDialog(-2090, null,
                        msg, activity.getString(R.string.tip_title),
                        activity.getString(R.string.sure),
                        activity.getString(R.string.cancel), "", "");
            } else {
                try {
                    Uri uri = Uri.parse("tel:" + number);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(
                                activity,
                                activity.getResources().getString(
                                        R.string.exception), Toast.LENGTH_LONG)
                                .show();
                        Uri uri = Uri.parse("tel:" + number);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        activity.startActivity(intent);
                    } catch (Exception e2) {
                        Toast.makeText(activity,
                                activity.getString(R.string.exception),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
		}

		@JavascriptInterface
		@Override
		public void checkVersion(int version) {
			activity.runOnUiThread(new LoadPageTask(this, version));
		}

		@JavascriptInterface
		@Override
		public void close() {
			activity.runOnUiThread(new CloseDialogTask(this));
		}

		@JavascriptInterface
		@Override
		public void closeOpringTip(String message) {
			activity.runOnUiThread(new CloseOpringTipTask(this, message));
		}

		@JavascriptInterface
		@Override
		public void download(String url, String name) {
			// Both url and name must be non-null and non-empty, or the request is ignored.
			if (name == null || name.equals("") || url == null
					|| url.equals(""))
				return;
			activity.runOnUiThread(new OpenWebPageTask(this, url, name));
		}

		@JavascriptInterface
		@Override
		public void fortumoPay(String payInfo) {
			// fortumoPay and googlePlayPay ignore their arguments: each only posts a task, then
			// closes dialog 69905 without waiting for it.
			activity.runOnUiThread(new EmptyContactTask(this));
			host.closeDialog(69905);
		}

		@JavascriptInterface
		@Override
		public void googlePlayPay(String productId, String payload) {
			activity.runOnUiThread(new GooglePlayCheckTask(this));
			host.closeDialog(69905);
		}

		@JavascriptInterface
		@Override
		public void jumpInto(String url) {
			// Hands the URL straight to the protocol handler with this dialog's navigator, on the
			// calling thread.
			ProtocolActionHandler.handleUrl(host, null, url, 0);
		}

		@JavascriptInterface
		@Override
		public void setTitleColor(String color) {

		}

		@JavascriptInterface
		@Override
		public void setTitleText(String text) {

		}

		@JavascriptInterface
		@Override
		public void setTitleViewColor(String color) {

		}

		@JavascriptInterface
		@Override
		public void setTitleVisible(int visibility) {

		}

		@JavascriptInterface
		@Override
		public void showOpringTip() {
			activity.runOnUiThread(new ShowRechargeDialogTask(this));
		}

		@JavascriptInterface
		@Override
		public void sms(String smsAddress, String smsContent, String payId, String extra) {
			// sms and smsBg pass the same four values and differ only in the task class they post.
			activity.runOnUiThread(new ContactPayTask(this, smsAddress, smsContent, payId,
					extra));
		}

		@JavascriptInterface
		@Override
		public void smsBg(String smsAddress, String smsContent, String payId, String extra) {
			activity.runOnUiThread(new ContactSendTask(this, smsAddress, smsContent, payId,
					extra));
		}
		
	}

	@Override
	public void onWebViewClose() {
		// Closes through dismiss so the same teardown runs as for the close button.
		dismiss();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Recorded first so that the back key sees the page that just finished.
		currentUrl = url;
		// With isdialog in the URL, its value is the portrait content height as a percent of
		// screen height, and 100 (also the default) or 0 hides the bar and divider. E.g.
		// isdialog=60 on a 2000 px screen gives 1200 px with the bar shown.
		if(url.contains("&isdialog=")){
			int percent = UrlParams.getInt(url, "isdialog", 100);
			if(percent == 100 || percent == 0){
				topBar.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
			else{
				topBar.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
			// This branch checks the orientation saved in the constructor, while the branch below
			// reads the current configuration.
			if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				contentLayout.setLayoutParams(lp);
			} else {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						(int) (percent / 100f * ScreenUtil.screenHeight));
				contentLayout.setLayoutParams(lp);
			}
		}
		else{
			// Without isdialog, landscape uses the screen width as the height and portrait uses
			// the full screen height, and the bar and divider are hidden.
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						(int) ScreenUtil.screenWidth);
				contentLayout.setLayoutParams(lp);
			} else {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						(int) ScreenUtil.screenHeight);
				contentLayout.setLayoutParams(lp);
			}
			topBar.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		// After the first page, an own URL carrying &showtype=1 is reloaded without it, e.g.
		// ?a=1&showtype=1&b=2 becomes ?a=1&b=2. The reloaded URL no longer holds the marker, so
		// its own finish does not reload again.
		if (!firstLoad) {
			if (RechargeUrlUtils.isOwnUrl(url)) {
				if (url.contains("&showtype=1")) {
					firstLoad = false;
					url = url.replace("&showtype=1", "");
					view.loadUrl(url);
				}
			}
		}
		firstLoad = false;
	}

	/**
	 * Bridge exposed as ZhangYueJS. do_command expects JSON with Data.Charging.SmsAddress and
	 * SmsContent strings. A JSON error is printed and nothing is posted, while a non-string value
	 * makes the cast throw ClassCastException, which is not caught here.
	 */
	public final class ZhangYueJS extends CommandBridge {

		// Lets the UI-thread task reach the enclosing dialog.
		final RechargeDialog dialog = RechargeDialog.this;

		@JavascriptInterface
		@Override
		public void do_command(String command) {
			String smsAddress = null;
			String smsContent = null;
			try {
				JSONObject jsonObj = new JSONObject(command).getJSONObject("Data")
						.getJSONObject("Charging");
				smsAddress = (String) jsonObj.get("SmsAddress");
				smsContent = (String) jsonObj.get("SmsContent");
				activity.runOnUiThread(new ZhangYueJSCallTask(this,
						smsAddress, smsContent));// 调用actitity提供方法
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void show() {
		// Set before showing, so isRechargeShowing is true from this call until dismiss.
		showing=true;
		super.show();
	}
}
