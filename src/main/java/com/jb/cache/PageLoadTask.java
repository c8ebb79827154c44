/*
 * Reload posted by ReadView.scheduleReload: relays out pages unless the scheduler reports state 2,
 * and then only flags needsRefresh for later.
 */
package com.jb.cache;

class PageLoadTask implements Runnable {
    final ReadView owner;

    PageLoadTask(ReadView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.pageManager.getState() != 2) {
            this.owner.reloadPages();
        } else {
            this.owner.needsRefresh = true;
        }
    }
}
