/*
 * UI-thread task that closes the loader's tip dialog; onFailure posts it on every path except the
 * code 2016 retry.
 */
package com.jb.reader;

class DismissDialogTask implements Runnable {
	final ReadPageLoader owner;

	DismissDialogTask(ReadPageLoader owner) {
		this.owner = owner;
	}

    public void run() {
        owner.dismissTipDialog();
    }
}
