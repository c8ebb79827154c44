/*
 * Puts an SMS code pulled out by onCodeReceived into the code input on the UI thread; binding
 * still waits for OK.
 */
package com.norrobex.view.dialog;

class BindPhoneFillCodeTask implements Runnable {
    final BindPhoneDialog owner;
    private final String code;

    BindPhoneFillCodeTask(BindPhoneDialog owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        this.owner.codeInput.setText(this.code);
    }
}
