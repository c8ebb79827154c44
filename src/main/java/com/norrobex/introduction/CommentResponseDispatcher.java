/*
 * Runnable that routes a successful comment response to the CommentPanel handler for the request's
 * function id. 4572 goes to handleSendResult, 4573 to handleCommentList and 4574 to
 * handleApplaudResult. Other ids are ignored.
 */
package com.norrobex.introduction;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.CommentPageResponse;

/**
 * 评论响应分发任务
 */
class CommentResponseDispatcher implements Runnable {
    final CommentPanel owner;
    private final BaseRequest request;
    private final ProtocolElement response;

    CommentResponseDispatcher(CommentPanel owner, BaseRequest request, ProtocolElement response) {
        this.owner = owner;
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        switch (request.getFunId()) {
            case 4572:
                // 发送评论结果通知
                owner.handleSendResult(request, response);
                break;

            case 4573:
                // 获取评论列表
                owner.handleCommentList(request, (CommentPageResponse) response);
                break;

            case 4574:
                // 评论点赞更新
                owner.handleApplaudResult(request, response);
                break;

            default:
                break;
        }
    }
}
