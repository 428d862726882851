/*
 * Provides a non-blocking update lock for each path by pairing an in-process ReentrantLock with a
 * file lock obtained through FileLock. tryLock returns null instead of waiting when the in-process
 * lock is busy or no file lock is obtained. It releases the in-process lock on each of those
 * failure paths. A successful caller must call unLock once to release both locks.
 */
package com.bytedance.geckox.lock;

import com.bytedance.geckox.utils.ExceptionUtils;
import com.bytedance.geckox.utils.FileLock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChannelUpdateLock {

    /**
     * Holds one lock per path, created on first use. The map is a plain HashMap, so every access
     * synchronizes on the map itself.
     */
    private static final Map<String, Lock> LOCK_MAP = new HashMap<>();
    public static final String LOCK_FILE_NAME = "update.lock";


    private String mPath;
    private FileLock mFileLock;

    private ChannelUpdateLock(String path, FileLock fileLock) {
        mPath = path;
        mFileLock = fileLock;
    }

    public static ChannelUpdateLock tryLock(String path) {
        synchronized (LOCK_MAP) {
            Lock internalLock = LOCK_MAP.get(path);
            if (internalLock == null) {
                internalLock = new ReentrantLock();
                LOCK_MAP.put(path, internalLock);
            }
            // A ReentrantLock's tryLock succeeds again for the thread that already holds it, so
            // only other threads get null here.
            if (!internalLock.tryLock()) {
                return null;
            }
            FileLock fileLock;
            try {
                fileLock = FileLock.tryLockIfNeedClose(path);
            } catch (Exception e) {
                internalLock.unlock();
                ExceptionUtils.throwIfDebug(new RuntimeException(e));
                return null;
            }
            if (fileLock == null) {
                internalLock.unlock();
                return null;
            }
            return new ChannelUpdateLock(path, fileLock);
        }
    }

    public void unLock() {
            synchronized (LOCK_MAP) {
                try {
                    mFileLock.unlockFile();
                    mFileLock.release();
                } finally {
                    // Releasing the in-process lock in finally frees the path for other threads
                    // even when unlocking or releasing the file throws.
                    LOCK_MAP.get(mPath).unlock();
                }
            }
    }
}
