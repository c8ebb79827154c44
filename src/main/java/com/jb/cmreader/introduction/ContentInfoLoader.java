/*
 * A Runnable that takes the ContentInfo stored under "contentInfo" in a Bundle and applies it to
 * the activity's intro view and title bar. Extras that are not a Bundle, or that lack the entry,
 * do nothing, so the view keeps its construction-time data.
 */
package com.jb.cmreader.introduction;

import android.os.Bundle;

import com.obletec.sdk.model.ContentInfo;
import com.norrobex.overseas.R;

class ContentInfoLoader implements Runnable {
    final ObleTecBookIntroductionActivity activity;
    private final Object extras;

    ContentInfoLoader(final ObleTecBookIntroductionActivity activity, final Object extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public void run() {
        if (this.extras != null && this.extras instanceof Bundle) {
            final ContentInfo contentInfo = (ContentInfo) ((Bundle) this.extras).get("contentInfo");
            if (contentInfo != null) {
                this.activity.introPageView.updateContent(contentInfo);
                this.activity.topView.setBackTitle(contentInfo.getContentName());
                this.activity.introPageView.setIntroText(this.activity.getResources().getString(R.string.cm_like_this_book_tips));
                // Set only after the content has been applied, and only on this path.
                this.activity.dragging = true;
            }
        }
    }
}
