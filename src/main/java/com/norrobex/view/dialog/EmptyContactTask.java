/*
 * A Runnable tied to a RechargeDialog.NorroBexContact owner; its run method does nothing.
 */
package com.norrobex.view.dialog;

class EmptyContactTask implements Runnable {
    final RechargeDialog.NorroBexContact owner;
    EmptyContactTask(RechargeDialog.NorroBexContact owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
    }
}
