/*
 * Retry handler for the network failure view. It first puts the layout's list frame back into its
 * loading state and then sends request 4020 for page 1 again. The result returns to the layout's
 * handleData or, on failure, to notNetConnection.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.view.NetFailShowView;

class IntroTryAgainListener implements NetFailShowView.TryAgainListener {

    final BookIntroductionLayout intro;

    IntroTryAgainListener(BookIntroductionLayout intro) {
        this.intro = intro;
    }

    @Override
    public void tryAgainClickListener(View view) {
        intro.listFrame.setLoading(true);
        BaseRequest request = new BaseRequest(4020);
        request.setWeakListener(intro);
        request.putIntParam("bookid", intro.bookId);
        request.putIntParam("pn", 1);
        RequestManager.getInstance().execute(request);
    }
}
