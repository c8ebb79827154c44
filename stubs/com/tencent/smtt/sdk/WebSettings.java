// Stand-in for the X5 browser engine SDK (com.tencent.smtt), which can't be had here; it hands on to android.webkit.WebView.
package com.tencent.smtt.sdk;

public class WebSettings {
	public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
	public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
	public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
	public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

	public enum LayoutAlgorithm {
		NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
	}

	public enum PluginState {
		ON, ON_DEMAND, OFF
	}

	public enum RenderPriority {
		NORMAL, HIGH, LOW
	}

	private final android.webkit.WebSettings settings;
	private boolean appCacheEnabled;
	private long appCacheMaxSize;
	private PluginState pluginState = PluginState.OFF;
	private RenderPriority renderPriority = RenderPriority.NORMAL;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean flag) {
		settings.setJavaScriptEnabled(flag);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
		settings.setJavaScriptCanOpenWindowsAutomatically(flag);
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm l) {
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	/** The platform dropped its application cache; the value is kept only. */
	public void setAppCacheEnabled(boolean flag) {
		appCacheEnabled = flag;
	}

	public void setAppCacheMaxSize(long size) {
		appCacheMaxSize = size;
	}

	public void setDatabaseEnabled(boolean flag) {
		settings.setDatabaseEnabled(flag);
	}

	public void setDomStorageEnabled(boolean flag) {
		settings.setDomStorageEnabled(flag);
	}

	public void setGeolocationEnabled(boolean flag) {
		settings.setGeolocationEnabled(flag);
	}

	/** Plugins are gone from the platform; the value is kept only. */
	public void setPluginState(PluginState state) {
		pluginState = state;
	}

	public void setRenderPriority(RenderPriority priority) {
		renderPriority = priority;
	}

	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

	public int getCacheMode() {
		return settings.getCacheMode();
	}

	public void setUserAgentString(String ua) {
		settings.setUserAgentString(ua);
	}

	public String getUserAgentString() {
		return settings.getUserAgentString();
	}

	public void setDefaultTextEncodingName(String encoding) {
		settings.setDefaultTextEncodingName(encoding);
	}
}
