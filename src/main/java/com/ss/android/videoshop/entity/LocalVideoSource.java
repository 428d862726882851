/*
 * Holds an immutable description of a video stored inside part of an open file, as a descriptor
 * with a start offset and a length, and compares two sources by all three.
 */
package com.ss.android.videoshop.entity;

import java.io.FileDescriptor;

/**
 * A video read from part of an open file: the descriptor, where the video starts and how long it is.
 */
public class LocalVideoSource {
    private final FileDescriptor fileDescriptor;
    private final long startOffset;
    private final long length;

    public LocalVideoSource(FileDescriptor fileDescriptor, long startOffset, long length) {
        this.fileDescriptor = fileDescriptor;
        this.startOffset = startOffset;
        this.length = length;
    }

    public FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getLength() {
        return length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalVideoSource)) {
            return false;
        }
        LocalVideoSource that = (LocalVideoSource) o;
        // The descriptor is compared by reference, so two sources over the same range are equal
        // only when they share one FileDescriptor object.
        return startOffset == that.startOffset && length == that.length && fileDescriptor == that.fileDescriptor;
    }

    @Override
    public int hashCode() {
        int result = fileDescriptor != null ? fileDescriptor.hashCode() : 0;
        // Each long is folded to an int by XORing its high and low halves; for example offset
        // 4294967301 (2^32 + 5) gives 1 ^ 5 = 4.
        result = 31 * result + (int) (startOffset ^ (startOffset >>> 32));
        result = 31 * result + (int) (length ^ (length >>> 32));
        return result;
    }
}
