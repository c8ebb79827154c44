/*
 * Handles a tap on an ad grid cell by firing the ad's click-tracking URLs through
 * AdviewLoader.prefetchUrls, then opening X5WebViewActivity on the tapped item's link.
 */
package jb.activity.mbook.business.adview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrobex.webView.X5WebViewActivity;

import jb.activity.mbook.business.adview.ads.AdviewLoader;
import jb.activity.mbook.business.adview.ads.AdviewResponse;

class AdItemClickListener implements AdapterView.OnItemClickListener {
    final AdviewDependencyActivity activity;
    private final AdviewResponse adData;

    AdItemClickListener(AdviewDependencyActivity adviewDependencyActivity, AdviewResponse adData) {
        this.activity = adviewDependencyActivity;
        this.adData = adData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tracking fires before the web page opens, so each tap is counted even if startActivity
        // fails.
        AdviewLoader.prefetchUrls(adData.getClickTrack());

        Intent intent = new Intent(activity, X5WebViewActivity.class);
        // position indexes adData.getItems() directly, so the grid adapter must list items in that
        // same order.
        intent.putExtra("url", adData.getItems().get(position).getLinkUrl());
        activity.startActivity(intent);
    }
}
