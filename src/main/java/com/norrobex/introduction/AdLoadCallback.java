/*
 * Applies ad-loader results to the owner's banner slots: only a non-null result for request id
 * 1052688 is used, each ad is paired with the owner's banner image view at the same index, and
 * each ad of material type BANNER gets its impression tracking fired, its image shown and its
 * click URL bound.
 */
package com.norrobex.introduction;

import android.widget.ImageView;

import java.util.ArrayList;

import jb.activity.mbook.business.adview.ads.AdviewAd;
import jb.activity.mbook.business.adview.ads.AdviewLoader;

class AdLoadCallback implements AdviewLoader.AdviewResultListener {
	final BookIntroView owner;

	AdLoadCallback(BookIntroView outerInstance) {
		owner = outerInstance;
	}

	/** 回调重置广告点击区的图片和上报url */
	@Override
	public void onResult(int reqId, AdviewLoader.AdviewResult result, int resultCode) {
		if (1052688 != reqId || result == null) {
			return;
		}
		ArrayList<AdviewAd> ads = result.getAds();
		for (int i = 0; i < ads.size(); i++) {
			AdviewAd ad = ads.get(i);
			// The i-th ad maps to the i-th banner view, so the ad order decides which slot shows
			// it.
			ImageView img = owner.adBannerViews.get(i);
			if (ad.getMaterialType().equals("BANNER")) {
				// 广告展现的上报
				AdviewLoader.prefetchUrls(ad.getImprTrack());
				// 重置图片
				owner.coverBitmap = owner.imageLoader.getCachedBitmap(ad.getMedia());
				owner.loadCover(img, ad.getMedia());
				// 广告的点击作为入口
				owner.bindBannerClick(img, ad.getClickUrl(), ad.getClkTrack());
			}
		}
	}
}
