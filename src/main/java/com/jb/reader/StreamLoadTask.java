/*
 * Handles a downloaded chapter stream. The owner reads its header for page pageNo, and if that
 * yields data, the bytes are wrapped as a response stream and passed on. Otherwise the stored
 * chapter is deleted and the chapter is requested again from its URL by key.
 */
package com.jb.reader;

import com.norrobex.net.ResponseStream;
import com.jb.cache.AppStorage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

class StreamLoadTask implements Runnable {

    final ChapterPageController owner;
    private final DataInputStream stream;
    private final int pageNo;
    private final String pageKey;
    private final int errorCode;

    StreamLoadTask(ChapterPageController owner, DataInputStream stream, int pageNo, String pageKey, int errorCode) {
        this.owner = owner;
        this.stream = stream;
        this.pageNo = pageNo;
        this.pageKey = pageKey;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Object[] header = owner.readChapterHeader(stream, pageNo);
        // A null first header element selects the fallback path; otherwise that element holds the
        // chapter bytes.
        if (header[0] != null) {
            // The key is passed to stripBuyAllFlag before the data is sent on.
            owner.stripBuyAllFlag(pageKey);
            byte[] data = (byte[]) header[0];
            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));
            owner.sendProtocolStream(new ResponseStream(dataStream, true), pageNo);
        } else {
            AppStorage.deleteChapter(owner.activity, errorCode, pageNo);
            owner.loadChapterFromUrl(pageKey);
        }

    }
}
