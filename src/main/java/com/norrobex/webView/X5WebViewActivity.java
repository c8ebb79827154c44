/*
 * Shows a web page in an X5 WebView, with a skinned top bar, a progress bar and a draggable back
 * button, and connects the page's script to app features. onCreate finds the views, applies the
 * skin, configures the settings, registers the script bridge, the chrome and view clients and the
 * touch and download listeners, and then loads the URL from the intent or closes when it is empty.
 * Bridge calls that touch the UI post small runnables through runOnUiThread, and those runnables
 * read the package-private view fields set in onCreate. A login started from the page reports back
 * through onActivityResult with request code 100, which passes the user id to the page's callback.
 */
package com.norrobex.webView;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.recharge.ContactBridge;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.TopView;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class X5WebViewActivity extends BaseActivity implements View.OnClickListener, DownloadListener {

    /**
     * Intent extra key for the page URL, read once in onCreate. A missing or empty value closes
     * the activity.
     */
    public static final String URL = "url";
    private WebView webView = null;
    private x5JavaScriptInterface jsInterface;
    /**
     * These view fields are package-private so the chrome client, touch listeners and bridge
     * runnables in this package can reach them. They are null until onCreate assigns them.
     */
    TopView topView = null;
    ProgressBar progressBar = null;
    View topViewLayout = null;
    View backButton = null;

    /**
     * Keeps exactly one exit control visible: the back button shows only while the top bar is GONE
     * or INVISIBLE. Call it after every change to the top bar's visibility.
     */
    final void updateBackButtonVisibility() {
        backButton.setVisibility(topView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The page progress bar: 0..100, out of sight until a page starts loading. */
    private void initViews() {
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void applySkinChanged() {
        // The same toolbar drawable goes on the top bar and on its enclosing layout, so both
        // follow the skin. topView and topViewLayout must already be found, so onCreate calls this
        // only after findViewById.
        super.applySkinChanged();
        topView.setBackground(SkinResources.getToolbarBgDrawable(this), SkinResources.getSearchIconDrawable(this));
        topViewLayout.setBackgroundDrawable(SkinResources.getToolbarBgDrawable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one startLoginActivity uses. OK and cancel are handled the same
        // way, so the check is whether a user id now exists, not how the login screen closed.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                String strGeGeId = AppConfig.getUserId();
                if (!TextUtils.isEmpty(strGeGeId)) {
                    // The id is inserted without quotes, so the page receives it as a script
                    // literal. For example, an id of 12345 runs getGGNumCallback(12345).
                    webView.loadUrl("javascript:getGGNumCallback(" + strGeGeId + ")");
                } else {
                    // With no user id after the login screen, the page is closed.
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The top bar's left area and the floating back button both close the activity. Only one
        // of the two is visible at a time.
        if (v == topView.getLeftLayout()) {
            finish();
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);

        // The layout must be set before any findViewById. The views below must be found before
        // they are configured and before the listeners are attached.
        setContentView(R.layout.x5webview_activity);
        topView = (TopView) findViewById(R.id.topview);
        topViewLayout = findViewById(R.id.topview_ly);
        backButton = findViewById(R.id.back);
        ActivityHelper.initTopView(this, topViewLayout);
        topView.setSelectionVisibility(View.GONE);
        topView.setSearchVisibility(View.GONE);
        topView.getLeftLayout().setOnClickListener(this);
        backButton.setOnClickListener(this);
        topView.setCenterTitle("");
        topView.setCenterTitleVisibility(View.VISIBLE);
        // The top bar's visibility is final at this point, so it can decide whether the back
        // button shows.
        updateBackButtonVisibility();
        webView = (WebView) findViewById(R.id.x5webView);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        initViews();
        // Skinning needs topView and topViewLayout, so it runs only after both are found.
        applySkinChanged();
        WebStorage.a();

        // Script, DOM storage, database and file access are turned on so the page and the bridge
        // can work together. Script may also open windows, and multiple windows are supported.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The app cache size limit is set to the largest long value.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getView().setClickable(true);
        // The touch listener returns false, so touches on the web view are not consumed by it.
        webView.getView().setOnTouchListener(new ActivityTouchListener(this));
        jsInterface = new x5JavaScriptInterface();
        // Page script reaches the bridge through this name, for example
        // x5JavaScriptInterface.close().
        webView.addJavascriptInterface(jsInterface, "x5JavaScriptInterface");
        webView.setWebViewClient(new X5WebViewClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));
        // The back button has both this touch listener and the click listener set above. A drag
        // ends with a consumed release, so dragging it does not close the page.
        backButton.setOnTouchListener(new DraggableTouchListener(this));
        // Downloads that the web view starts come back to onDownloadStart.
        webView.setDownloadListener(this);
        String strURL = getIntent().getStringExtra(URL);
        if (!TextUtils.isEmpty(strURL)) {
            // Game center links get the current time appended
            if (strURL.contains("gc.gamecenter.example/app/bookapp")) {
                strURL += System.currentTimeMillis();
            }
            webView.loadUrl(strURL);
        } else {
            // Without a URL there is nothing to show, so a short toast is shown and the activity
            // closes.
            ToastUtil.showShortToast(this, "URL为空");
            finish();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // Web view downloads take the same path as script-started ones, with a fixed display name.
        // Only the URL comes from the web view, and a null or empty URL is dropped by download().
        jsInterface.download("文件", url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key steps back through the page history first. The key goes to the base
        // activity only when there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean performed = false;
        // The menu key is always reported as handled, so the base activity never receives it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            performed = true;
        }
        if (!performed) {
            performed = super.onKeyUp(keyCode, event);
        }
        return performed;
    }

    /**
     * Bridge object the page's script calls. Bridge methods run off the UI thread, so the ones
     * that change views or navigate hand a runnable to runOnUiThread. Overrides of ContactBridge
     * with empty bodies take no action here.
     */
    public class x5JavaScriptInterface extends ContactBridge {
        // Owning activity, used by the runnables posted to the UI thread
        final X5WebViewActivity activity = X5WebViewActivity.this;

        public x5JavaScriptInterface() {

        }

        @Override
        public void AliPay(String orderInfo, String pid) {

        }

        @Override
        public void AliPayNew(String url) {

        }

        @Override
        public void SmsRegex(String sms_sender, String regexBegin, String regexEnd) {

        }

        @Override
        public void WapPay(String url, String ggOrderID, String moguOrderID) {

        }

        @Override
        public void WxPay(String ggOrderID, String appid, String partnerid, String prepayid) {

        }

        @Override
        @JavascriptInterface
        public void call(String number) {
            // With CALL_PHONE granted, the number opens the dialer through a tel: URI. Without it,
            // a tip dialog shows the number after a prefix string, with OK and Cancel buttons.
            if (SystemUtil.hasPermission(Manifest.permission.CALL_PHONE, X5WebViewActivity.this)) {
                try {
                    Uri uri = Uri.parse("tel:" + number);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a failure, an error toast is shown and the same dial intent is tried
                    // once more. If that also fails, only the toast is shown.
                    try {
                        Toast.makeText(X5WebViewActivity.this, getResources().getString(R.string.exception), Toast.LENGTH_LONG).show();
                        Uri uri = Uri.parse("tel:" + number);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    } catch (Exception e1) {
                        Toast.makeText(X5WebViewActivity.this, getString(R.string.exception), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                StringBuilder sb = new StringBuilder(getString(R.string.rechargeactivity_1));
                sb.append(number);
                String msg = sb.toString();
                showTipDialog(-2090, null, msg, getString(R.string.tip_title),
                        getString(R.string.sure), getString(R.string.cancel), "", "");
            }
        }

        @Override
        @JavascriptInterface
        public void checkVersion(int type) {
            // The type flag goes to CheckVersionRunnable unchanged, where only 1 means true.
            runOnUiThread(new CheckVersionRunnable(this, type));
        }

        @Override
        @JavascriptInterface
        public void close() {
            // Closing is posted to the UI thread and skipped if the activity is already finishing.
            runOnUiThread(new FinishActivityRunnable(this));
        }

        @Override
        public void closeOpringTip(String name) {

        }

        @Override
        @JavascriptInterface
        public void download(String name, String url) {
            // A null or empty name or URL is dropped without any message.
            if (url == null || url.equals("") || name == null || name.equals("")) {
                return;
            }
            // The outer activity is passed so that download toasts and task callbacks use it as
            // their context.
            FileDownloadHelper.startDownload(X5WebViewActivity.this, name, url);
        }

        @Override
        public void fortumoPay(String orderid) {

        }

        @JavascriptInterface
        public void getGGNum() {
            // The id is read on the bridge's thread, and only the script call is posted to the UI
            // thread. A null id is concatenated as the text null.
            final String strGGNum = AppConfig.getUserId();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result goes back through the same page callback that onActivityResult
                    // uses.
                    webView.loadUrl("javascript:getGGNumCallback(" + strGGNum + ")");
                }
            });
        }

        @Override
        public void googlePlayPay(String product_id, String orderid) {

        }

        @Override
        @JavascriptInterface
        public void jumpInto(String url) {
            // The URL is passed unchanged to JumpRunnable, which swallows any failure.
            runOnUiThread(new JumpRunnable(this, url));
        }

        @Override
        @JavascriptInterface
        public void setTitleColor(String color) {
            // An unparseable color string is ignored in the runnable, so the title color stays as
            // it was.
            runOnUiThread(new SetTitleColorRunnable(this, color));
        }

        @Override
        @JavascriptInterface
        public void setTitleText(String title) {
            // A null title is ignored in the runnable.
            runOnUiThread(new SetTitleTextRunnable(this, title));
        }

        @Override
        @JavascriptInterface
        public void setTitleViewColor(String colorString) {
            // The top bar and its enclosing layout change together, or neither changes.
            runOnUiThread(new SetTitleViewColorRunnable(this, colorString));
        }

        @Override
        @JavascriptInterface
        public void setTitleVisible(int visible) {
            // Only 0 and 1 have an effect. The back button is updated after each one.
            runOnUiThread(new SetTitleVisibleRunnable(this, visible));
        }

        @Override
        public void showOpringTip() {

        }

        @Override
        public void sms(String msg, String number, String type, String sendText) {

        }

        @Override
        public void smsBg(String msg, String number, String type, String sendText) {

        }

        @JavascriptInterface
        public void startLoginActivity() {
            Intent intent = new Intent(X5WebViewActivity.this, UserLoginActivity.class);
            // Request code 100 ties the result to onActivityResult, which then sends the user id
            // to the page or closes it.
            startActivityForResult(intent, 100);
        }

        @JavascriptInterface
        public void startRechargeActivity() {
            Intent intent = new Intent(X5WebViewActivity.this, RechargeActivity.class);
            // The orderFrom extra marks recharges opened from this page. Both recharge entry
            // points set the same value.
            intent.putExtra("orderFrom", "gamepartner");
            startActivity(intent);
        }

        @JavascriptInterface
        public void startRechargeActivityWithFigure(int figure) {
            Intent intent = new Intent(X5WebViewActivity.this, RechargeActivity.class);
            // The amount goes in as an int extra next to orderFrom.
            intent.putExtra("gameOrderAmount", figure);
            intent.putExtra("orderFrom", "gamepartner");
            startActivity(intent);
        }
    }
}
