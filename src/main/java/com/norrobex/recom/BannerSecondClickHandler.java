/*
 * Click handler for a banner's right slot. It clears a dot marker chosen by the clicked entry's
 * dot style, then runs the inherited click behaviour.
 */
package com.norrobex.recom;

import android.content.Context;
import android.view.View;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.StringUtil;

/**
 * The banner view is kept so its right dot images can be reached on click. clickInfo is the entry
 * whose dot style and dot id decide what gets hidden.
 */
class BannerSecondClickHandler extends RecInfoClickListener {
    final BookRecomBannerView bannerView;
    private final RecInfo clickInfo;
    
    BannerSecondClickHandler(BookRecomBannerView bannerView, Context context, RecInfo recInfo, String tag, RecInfo clickInfo) {
        super(context, recInfo, tag);
        this.bannerView = bannerView;
        this.clickInfo = clickInfo;
    }
    
    @Override
    public void onClick(View v) {
        // The style must be non-null, non-empty and numeric before Integer.valueOf parses it.
        // Style 0 targets rightDotImage, style 1 targets rightDotIconImage, and any other number
        // hides nothing.
        if (clickInfo.getDotStyle() != null && !"".equals(clickInfo.getDotStyle()) && StringUtil.isNumeric(clickInfo.getDotStyle())) {
            if (Integer.valueOf(clickInfo.getDotStyle()) == 0)
                this.bannerView.hideIfMatched(this.bannerView.rightDotImage, clickInfo.getDotId(), true);
            else if (1 == Integer.valueOf(clickInfo.getDotStyle()))
                this.bannerView.hideIfMatched(this.bannerView.rightDotIconImage, clickInfo.getDotId(), true);
        }
        // Runs after the dot handling in every case, including when the style is missing or
        // unrecognised.
        super.onClick(v);
    }
}
