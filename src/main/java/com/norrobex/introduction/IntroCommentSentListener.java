/*
 * After a comment is sent, requests page 1 of the list for the layout's book again, with the
 * layout as listener. Unlike the layout's own check, this happens even when the list already has
 * rows.
 */
package com.norrobex.introduction;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;

class IntroCommentSentListener implements BookCommentView.OnCommentSentListener {

    final BookIntroductionLayout intro;

    IntroCommentSentListener(BookIntroductionLayout intro) {
        this.intro = intro;
    }

    @Override
    public void onCommentSent() {
        BaseRequest request = new BaseRequest(4020);
        request.setWeakListener(intro);
        request.putIntParam("bookid", intro.bookId);
        request.putIntParam("pn", 1);
        RequestManager.getInstance().execute(request);
    }
}
