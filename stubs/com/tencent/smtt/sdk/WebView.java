// Stand-in for the X5 browser engine SDK (com.tencent.smtt), which can't be had here; it hands on to android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebView extends FrameLayout {
	private final android.webkit.WebView webView;
	private final WebSettings settings;
	private WebViewClient client;
	private WebChromeClient chromeClient;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		webView = new android.webkit.WebView(context);
		addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		settings = new WebSettings(webView.getSettings());
		webView.setWebViewClient(new ClientBridge());
		webView.setWebChromeClient(new ChromeBridge());
	}

	/** The engine's own view, here the platform WebView. */
	public View getView() {
		return webView;
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void setWebViewClient(WebViewClient client) {
		this.client = client;
	}

	public void setWebChromeClient(WebChromeClient client) {
		this.chromeClient = client;
	}

	public void setDownloadListener(final DownloadListener listener) {
		if (listener == null) {
			webView.setDownloadListener(null);
			return;
		}
		webView.setDownloadListener(new android.webkit.DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public void removeJavascriptInterface(String name) {
		webView.removeJavascriptInterface(name);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public String getUrl() {
		return webView.getUrl();
	}

	public String getTitle() {
		return webView.getTitle();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public boolean canGoForward() {
		return webView.canGoForward();
	}

	public void goForward() {
		webView.goForward();
	}

	public void reload() {
		webView.reload();
	}

	public void stopLoading() {
		webView.stopLoading();
	}

	public void clearCache(boolean includeDiskFiles) {
		webView.clearCache(includeDiskFiles);
	}

	public void clearHistory() {
		webView.clearHistory();
	}

	public void onResume() {
		webView.onResume();
	}

	public void onPause() {
		webView.onPause();
	}

	public void destroy() {
		removeAllViews();
		webView.destroy();
	}

	private class ClientBridge extends android.webkit.WebViewClient {
		@Override
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			return client != null && client.shouldOverrideUrlLoading(WebView.this, url);
		}

		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			if (client != null) {
				client.onPageStarted(WebView.this, url, favicon);
			}
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			if (client != null) {
				client.onPageFinished(WebView.this, url);
			}
		}

		@Override
		public void onLoadResource(android.webkit.WebView view, String url) {
			if (client != null) {
				client.onLoadResource(WebView.this, url);
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
			if (client != null) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}
		}
	}

	private class ChromeBridge extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(android.webkit.WebView view, int newProgress) {
			if (chromeClient != null) {
				chromeClient.onProgressChanged(WebView.this, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(android.webkit.WebView view, String title) {
			if (chromeClient != null) {
				chromeClient.onReceivedTitle(WebView.this, title);
			}
		}

		@Override
		public void onShowCustomView(View view, final CustomViewCallback callback) {
			if (chromeClient != null) {
				chromeClient.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}
		}

		@Override
		public void onHideCustomView() {
			if (chromeClient != null) {
				chromeClient.onHideCustomView();
			}
		}

		@Override
		public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
			return chromeClient != null && chromeClient.onJsAlert(WebView.this, url, message, wrap(result));
		}

		@Override
		public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
			return chromeClient != null && chromeClient.onJsConfirm(WebView.this, url, message, wrap(result));
		}

		@Override
		public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
				final android.webkit.JsPromptResult result) {
			if (chromeClient == null) {
				return false;
			}
			return chromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
				public void confirm(String value) {
					result.confirm(value);
				}

				public void confirm() {
					result.confirm();
				}

				public void cancel() {
					result.cancel();
				}
			});
		}
	}

	private static JsResult wrap(final android.webkit.JsResult result) {
		return new JsResult() {
			public void confirm() {
				result.confirm();
			}

			public void cancel() {
				result.cancel();
			}
		};
	}
}
