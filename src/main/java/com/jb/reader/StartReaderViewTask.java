/*
 * initReader runs first because it assigns the reader used next; a ReadView is then built, its
 * first child goes to the reader, and the view becomes pageView.
 */
package com.jb.reader;

import com.jb.cache.ReadView;

class StartReaderViewTask implements Runnable {
    final ReadPageLoader owner;

    StartReaderViewTask(ReadPageLoader owner) {
        this.owner = owner;
    }

    public void run() {
        owner.initReader();
        ReadView v = new ReadView(owner.activity, owner);
        owner.reader.onEngineEvent(v.getChildAt(0));
        owner.pageView = v;
    }
}
