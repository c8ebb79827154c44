/*
 * Runs on the reply page when a comment-list request (id 4573) finishes, whether it worked or not.
 * It ends the refresh spinner and loading state, re-enables pulling, and picks the footer text
 * from the loading flag, the last result and noMoreData.
 */
package com.norrobex.introduction;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;

class CommentListUpdateTask implements Runnable {
    final CommentReplyActivity activity;
    private final BaseRequest request;

    CommentListUpdateTask(CommentReplyActivity activity, BaseRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void run() {
        switch (this.request.getFunId()) {
            case 4573:
                activity.refreshLayout.setRefreshing(false);
                activity.refreshLayout.setLoading(false);
                activity.refreshLayout.setPullDownEnabled(true);
                // Pull-up, which loads the next page, is only re-enabled when the last result held
                // at least one comment.
                if (!(activity.lastResult == null || activity.lastResult.getCommentList() == null || activity.lastResult.getCommentList().size() <= 0)) {
                    activity.refreshLayout.setPullUpEnabled(true);
                }
                // The footer checks run in priority order: a failed first page, then an empty
                // first page, then the default text. The default may still be overridden by the
                // no-more-data text.
                if (activity.loading && activity.page == 1) {
                    activity.footerView.setText(R.string.bookcommentpager_3);
                    return;
                }
                if ((activity.lastResult == null || activity.lastResult.getCommentList() == null || activity.lastResult.getCommentList().size() < 1) && activity.page == 1) {
                    activity.footerView.setText(R.string.bookcommentpager_7);
                    return;
                }
                activity.footerView.setText(R.string.bookcommentpager_5);
                if (activity.noMoreData) {
                    activity.footerView.setText(R.string.bookcommentpager_8);
                    // Turning off pull-up stops further page requests once the server has nothing
                    // left.
                    activity.refreshLayout.setPullUpEnabled(false);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
