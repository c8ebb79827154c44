/*
 * When run, passes the stored book id and name to the owning dialog's
 * webClient.sendSmsWithConfirm, reached through its RechargeDialog.ZhangYueJS owner.
 */
package com.norrobex.view.dialog;

class ZhangYueJSCallTask implements Runnable {
    final RechargeDialog.ZhangYueJS owner;
    private final String bookId;
    private final String bookName;
    ZhangYueJSCallTask(RechargeDialog.ZhangYueJS owner, String bookId, String bookName) {
        this.owner = owner;
        this.bookId = bookId;
        this.bookName = bookName;
    }
    @Override
    public void run() {
        this.owner.dialog.webClient.sendSmsWithConfirm(this.bookId, this.bookName);
    }
}
