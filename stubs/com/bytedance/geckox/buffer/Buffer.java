// Stand-in for the gecko updater's Buffer: a random-access store a package download is written into.
package com.bytedance.geckox.buffer;

import java.io.Closeable;
import java.io.IOException;

public interface Buffer extends Closeable {
    void write(long position, byte[] bytes, int offset, int length) throws IOException;

    long size() throws IOException;
}
