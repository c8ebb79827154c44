/*
 * Pairs the data stream given to parsers with a flag telling whether it was read from the cache
 * file (true) or from the network (false).
 */
package com.norrobex.net;

import java.io.DataInputStream;

public class ResponseStream {
    private DataInputStream stream;
    private boolean fromCache = false;

    public ResponseStream() {
    }

    public ResponseStream(DataInputStream inputStream, boolean fromCache) {
        stream = inputStream;
        this.fromCache = fromCache;
    }

    /**
     * 获取是否是从本地加载的
     */
    public boolean getFromCache() {
        return fromCache;
    }

    public DataInputStream getStream() {
        return stream;
    }
}
