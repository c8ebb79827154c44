/*
 * Runnable that runs after a comment-list request (function id 4573) ends. It stops the refresh
 * and load indicators and re-enables pull-down. It then chooses the footer text and pull-up state
 * from canComment, page, noMore and the latest commentResult. Other ids do nothing.
 */
package com.norrobex.introduction;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;

/**
 * 评论状态更新任务
 */
class CommentStateUpdater implements Runnable {
    final CommentPanel owner;
    private final BaseRequest request;

    CommentStateUpdater(CommentPanel owner, BaseRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        switch (request.getFunId()) {
            case 4573:
                // 更新评论列表状态
                owner.refreshLayout.setRefreshing(false);
                owner.refreshLayout.setLoading(false);
                owner.refreshLayout.setPullDownEnabled(true);
                // setPullUpEnabled(true) is called only when the latest result holds at least one normal comment.
                // The noMore branch below can call setPullUpEnabled(false) again.
                if (owner.commentResult != null && owner.commentResult.getCommentList() != null && owner.commentResult.getCommentList().size() > 0) {
                    owner.refreshLayout.setPullUpEnabled(true);
                }
                // canComment on page 1 takes priority: the footer shows bookcommentpager_3, and
                // the flag is cleared so this branch applies only once.
                if (owner.canComment && owner.page == 1) {
                    owner.footerView.setText(R.string.bookcommentpager_3);
                    owner.canComment = false;
                } else {
                    // The empty text bookcommentpager_4 is used only on page 1, either when there
                    // is no result or when the normal and hot lists are both null or empty. For
                    // example, page 1 with zero normal comments and two hot comments falls through
                    // to bookcommentpager_5.
                    if ((owner.commentResult == null || (owner.commentResult.getCommentList() == null || owner.commentResult.getCommentList().size() < 1) && (owner.commentResult.getHotComments() == null || owner.commentResult.getHotComments().size() < 1)) && owner.page == 1) {
                        owner.footerView.setText(R.string.bookcommentpager_4);
                    } else {
                        owner.footerView.setText(R.string.bookcommentpager_5);
                        // When noMore is set, bookcommentpager_6 replaces the footer text that was
                        // just set.
                        if (owner.noMore) {
                            owner.footerView.setText(R.string.bookcommentpager_6);
                            owner.refreshLayout.setPullUpEnabled(false);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
