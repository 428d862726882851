// Stand-in for the gecko updater's BufferOutputStream: an OutputStream that writes into a Buffer at a running position.
package com.bytedance.geckox.buffer.stream;

import com.bytedance.geckox.buffer.Buffer;

import java.io.IOException;
import java.io.OutputStream;

public class BufferOutputStream extends OutputStream {
    private final Buffer buffer;
    private long position;

    public BufferOutputStream(Buffer buffer) {
        this(buffer, 0);
    }

    public BufferOutputStream(Buffer buffer, long position) {
        this.buffer = buffer;
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        write(position, bytes, offset, length);
    }

    /**
     * Writes at the given position, which then becomes the running position.
     */
    public void write(long at, byte[] bytes, int offset, int length) throws IOException {
        buffer.write(at, bytes, offset, length);
        position = at + length;
    }
}
