/*
 * Applies one loaded page on the loader's handler, updating its page counters and adapter, then
 * shows the list.
 */
package com.norrobex.msgcenter;

import com.norrobex.protocol.response2.MessageListResponse;

class MsgPageResultRunnable implements Runnable {
    final MsgPageLoader owner;
    private final MessageListResponse page;

    MsgPageResultRunnable(MsgPageLoader owner, MessageListResponse page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void run() {
        // A page number not above loadedPages is a repeat and is skipped, though the content view
        // is still shown. Example: with totalPages 5, page 3 sets page to 4, and page 5 leaves it
        // unchanged.
        if (this.page.getCurrentPage() > this.owner.loadedPages) {
            // 重新设置页码
            this.owner.totalPages = this.page.getTotalPage();
            this.owner.loadedPages = this.page.getCurrentPage();
            if (this.owner.loadedPages < this.owner.totalPages) {
                this.owner.page = this.owner.loadedPages + 1;
            }
            // 添加项目到列表页
            this.owner.adapter.applyPage(this.page);
            this.owner.adapter.notifyDataSetChanged();
        }
        this.owner.showContent();
    }
}
