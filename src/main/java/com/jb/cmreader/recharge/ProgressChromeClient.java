package com.jb.cmreader.recharge;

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
        // At 100 the page has finished loading. 8 is View.GONE and 0 is View.VISIBLE.
        if (progress == 100)
        {
            dialog.progressView.setVisibility(8);
            return;
        } else
        {
            dialog.progressView.setVisibility(0);
            return;
        }
    }
}
