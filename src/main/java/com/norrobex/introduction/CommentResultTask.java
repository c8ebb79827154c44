/*
 * Dispatches a successful response on the reply page by its request's function id. 4572 goes to
 * the send handler, 4573 to the comment-list handler and 4574 to the agree handler; other ids are
 * ignored.
 */
package com.norrobex.introduction;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.CommentPageResponse;

class CommentResultTask implements Runnable {
    private final BaseRequest request;
    final CommentReplyActivity activity;
    private final ProtocolElement response;

    CommentResultTask(CommentReplyActivity activity, BaseRequest request, ProtocolElement element) {
        this.activity = activity;
        this.request = request;
        this.response = element;
    }

    public void run() {
        switch (this.request.getFunId()) {
            case 4572:
                activity.onSendResult(this.request, this.response);
                return;
            case 4573:
                // For list requests the response must be a CommentPageResponse, or this cast
                // throws.
                CommentPageResponse page = (CommentPageResponse) this.response;
                activity.onCommentsLoaded(this.request, page);
                return;
            case 4574:
                activity.onAgreeResult(this.request, this.response);
                return;
            default:
                return;
        }
    }
}
