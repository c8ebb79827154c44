/*
 * Wraps a stream and returns each byte unchanged except '&', which comes back as a space. Because
 * InputStream's default bulk reads call read() per byte, they also see the replacement.
 */
package com.jb.pagecache;

import java.io.IOException;
import java.io.InputStream;

class SpaceReplacingInputStream extends InputStream {
    private final InputStream source;
    final EpubBook owner;

    SpaceReplacingInputStream(EpubBook owner, InputStream source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        int r = source.read();
        if (r == '&') {
            return ' ';
        }
        return r;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

}
