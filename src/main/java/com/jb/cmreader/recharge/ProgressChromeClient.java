/*
 * Shows the chapter purchase dialog's progress view while its WebView loads and hides it once
 * progress reaches 100.
 */
package com.jb.cmreader.recharge;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final ChapterPurchaseDialog dialog;

    ProgressChromeClient(ChapterPurchaseDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView webview, int progress)
    {
        // At 100 the page has finished loading.
        if (progress == 100)
        {
            dialog.progressView.setVisibility(View.GONE);
            return;
        } else
        {
            // Any value below 100, including 0, shows the view again, so a new load after one has
            // finished brings it back.
            dialog.progressView.setVisibility(View.VISIBLE);
            return;
        }
    }
}
