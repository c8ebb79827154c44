/*
 * Chrome client that mirrors page loading into the activity's progress bar and top bar title.
 * Progress values drive the bar directly, because the activity sets its maximum to 100.
 */
package com.norrobex.webView;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class WebViewChromeClient extends WebChromeClient {
	final X5WebViewActivity activity;
	WebViewChromeClient(X5WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void onProgressChanged(WebView view, int newProgress) {  
        super.onProgressChanged(view, newProgress);  
        // At 100 the bar is removed from layout with GONE. For any lower value, for example 40, it
        // is made visible again if needed and set to 40. The next page load therefore shows it
        // again.
        if (newProgress == 100) {  
        	activity.progressBar.setVisibility(View.GONE);  
        } else {  
            if (View.VISIBLE != activity.progressBar.getVisibility()) {  
            	activity.progressBar.setVisibility(View.VISIBLE);  
            }  
            activity.progressBar.setProgress(newProgress);  
        }  
    }
	
	@Override  
    public void onShowCustomView(View v, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {  
        // The custom view request itself is handled by the superclass with the callback the caller
        // passed in.
        new CustomViewHiddenCallback(this);

        super.onShowCustomView(v, requestedOrientation, callback);  
    }
	
	@Override  
    public void onHideCustomView() {  
    }  
	
	@Override  
    public boolean onJsPrompt(WebView view, String url,   
            String message, String defaultValue,   
            JsPromptResult result) {  
          
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }  
	
	@Override
    public void onReceivedTitle(WebView view, String title) {  
        super.onReceivedTitle(view, title);  
        // The page's own title replaces the top bar title. A title set by the page's script
        // through the bridge can be overwritten when a title is received later, and the one that
        // runs last is what shows.
        activity.topView.setCenterTitle(title);
    } 
}
