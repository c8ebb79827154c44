/*
 * Opens CommentReplyActivity for a tapped comment, passing the BookComment and the panel's bookId,
 * and starts it for a result with request code 0.
 */
package com.norrobex.introduction;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrobex.protocol.data.BookComment;

/**
 * 评论项点击监听器 - 打开回复页面
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentPanel owner;

    CommentItemClickListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> list, View item, int position, long id) {
        // Positions at or past the adapter count, such as footer rows, are skipped. Comments whose
        // key is 0 open nothing.
        if (position < owner.adapter.getCount()) {
            BookComment c = (BookComment) owner.adapter.getItem(position);
            if (c.getKey() != 0) {
                // 打开评论回复页面
                Intent intent = new Intent(owner.activity, CommentReplyActivity.class);
                intent.putExtra("comment", c);
                intent.putExtra("bookid", owner.bookId);
                owner.activity.startActivityForResult(intent, 0);
            }
        }
    }
}
