/*
 * Holds the address, subject, content and path given by a RechargeDialog.NorroBexContact owner
 * and, when run, passes them to the owning dialog's webClient.sendSms with a final false flag.
 */
package com.norrobex.view.dialog;

class ContactSendTask implements Runnable {
    final RechargeDialog.NorroBexContact owner;
    private final String address;
    private final String subject;
    private final String content;
    private final String path;
    ContactSendTask(RechargeDialog.NorroBexContact owner, String address, String subject, String content, String path) {
        this.owner = owner;
        this.address = address;
        this.subject = subject;
        this.content = content;
        this.path = path;
    }
    @Override
    public void run() {
        this.owner.dialog.webClient.sendSms(this.address, this.subject, this.content, this.path, false);
    }
}
