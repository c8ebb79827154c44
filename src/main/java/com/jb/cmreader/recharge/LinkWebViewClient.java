/*
 * Routes link clicks inside the chapter purchase dialog's WebView. SMS links start an SMS compose
 * intent, and other links that are not tel: links are first offered to the dialog's handleUrl.
 * Unless handleUrl accepts the URL, it is then loaded in the same WebView.
 */
package com.jb.cmreader.recharge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LinkWebViewClient extends WebViewClient {
    final ChapterPurchaseDialog dialog;

    LinkWebViewClient(ChapterPurchaseDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        if (url.indexOf("sms://") != -1)
        {
            Uri uri1 = Uri.parse((new StringBuilder("smsto:")).append(url.substring(6 + url.indexOf("sms://"))).toString());
            Intent intent1 = new Intent("android.intent.action.SENDTO", uri1);
            dialog.getContext().startActivity(intent1);
        } else
        if (url.indexOf("sms:") != -1)
        {
            Uri uri = Uri.parse((new StringBuilder("smsto:")).append(url.substring(4 + url.indexOf("sms:"))).toString());
            Intent intent = new Intent("android.intent.action.SENDTO", uri);
            dialog.getContext().startActivity(intent);
        } else
        if (!url.contains("tel:") && dialog.handleUrl(url))
        {
            return true;
        }
        // Returning true tells the WebView that the navigation was taken over here, so it does not
        // load the URL itself a second time.
        webview.loadUrl(url);
        return true;
    }
}
