package com.jb.reader;

import com.jb.cache.ReadView;

class InitReaderViewTask implements Runnable {
    final ChapterPageController owner;

    InitReaderViewTask(ChapterPageController owner) {
        this.owner = owner;
    }

    public void run() {
        // The loader is attached before the view is built. pageView is published only after the
        // engine has the view's first child.
        owner.attachLoader();
        ReadView pageContainer = new ReadView(owner.activity, owner);
        owner.reader.onEngineEvent(pageContainer.getChildAt(0));

        owner.pageView = pageContainer;
        // binds the help view (catalogue, bookmarks, notes) to the book, as local books get it
        owner.onReaderLoaded();
    }
}
