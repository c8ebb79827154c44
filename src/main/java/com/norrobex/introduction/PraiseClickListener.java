/*
 * Sends an applaud request (function id 4574, JSON parsing) for a comment. The request carries the
 * book id, the comment key as commendkey, goodorbad 1, and is_cmbook 1 when the panel's isCmBook
 * is set. The panel's self is the weak listener.
 */
package com.norrobex.introduction;

import android.widget.Button;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.BookComment;

/**
 * 点赞点击监听器
 */
class PraiseClickListener implements CommentListAdapter.CommentAgreeCallback {
    final CommentPanel owner;

    PraiseClickListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onAgree(Button agreeBtn, BookComment comment) {
        // The comment is queued before the request executes. This keeps the order that
        // CommentReplyResultTask relies on when it removes the first entry after a failure.
        owner.pendingComments.add(comment);
        BaseRequest request = new BaseRequest(4574);
        request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
        request.putIntParam("bookid", owner.bookId);
        request.putQueryParam("commendkey", comment.getKey() + "");
        request.putIntParam("goodorbad", 1);
        if (owner.isCmBook)
            request.putIntParam("is_cmbook", 1);
        request.setWeakListener(owner.self);
        RequestManager.getInstance().execute(request);
    }
}
