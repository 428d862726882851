// Replacement for the gecko updater's FileLock: an exclusive lock on a lock file, held through its FileChannel.
package com.bytedance.geckox.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;

public class FileLock {
    private final RandomAccessFile file;
    private final FileChannel channel;
    private java.nio.channels.FileLock lock;

    private FileLock(RandomAccessFile file, java.nio.channels.FileLock lock) {
        this.file = file;
        this.channel = file.getChannel();
        this.lock = lock;
    }

    private static RandomAccessFile open(String path) throws IOException {
        File lockFile = new File(path);
        File parent = lockFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new RandomAccessFile(lockFile, "rw");
    }

    /**
     * Blocks until the lock is held.
     */
    public static FileLock lockFile(String path) {
        RandomAccessFile file = null;
        try {
            file = open(path);
            return new FileLock(file, file.getChannel().lock());
        } catch (IOException e) {
            CloseableUtils.close(file);
            throw new RuntimeException("lock file failed: " + path, e);
        }
    }

    /**
     * Returns null, closing the file again, when another holder has the lock.
     */
    public static FileLock tryLockIfNeedClose(String path) {
        RandomAccessFile file = null;
        try {
            file = open(path);
            java.nio.channels.FileLock lock = file.getChannel().tryLock();
            if (lock == null) {
                CloseableUtils.close(file);
                return null;
            }
            return new FileLock(file, lock);
        } catch (OverlappingFileLockException e) {
            CloseableUtils.close(file);
            return null;
        } catch (IOException e) {
            CloseableUtils.close(file);
            throw new RuntimeException("try lock file failed: " + path, e);
        }
    }

    public void unlockFile() {
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ignore) {
            }
            lock = null;
        }
    }

    public void release() {
        CloseableUtils.close(channel);
        CloseableUtils.close(file);
    }
}
