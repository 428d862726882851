/*
 * Provides a blocking select lock for each path. lock acquires a single global ReentrantLock
 * first, then a file lock from FileLock.lockFile, then a per-path in-process lock from a map. If
 * any Throwable occurs, it releases whatever it already holds and rethrows. unLock releases the
 * file lock and the per-path lock, and its finally drops the global lock.
 */
package com.bytedance.geckox.lock;

import com.bytedance.geckox.utils.FileLock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SelectChannelVersionLock {

    private static final Map<String, Lock> LOCK_MAP = new HashMap<>();
    public static final String LOCK_FILE_NAME = "select.lock";
    /**
     * Stays held from lock until unLock, so selects on all paths run one at a time. It also guards
     * LOCK_MAP, which has no synchronization of its own.
     */
    private static ReentrantLock sReentrantLock = new ReentrantLock();

    private String mPath;
    private FileLock mFileLock;

    private SelectChannelVersionLock(String path, FileLock fileLock) {
        mPath = path;
        mFileLock = fileLock;
    }

    public static SelectChannelVersionLock lock(String path) {
        sReentrantLock.lock();
        Lock internalLock = null;
        FileLock fileLock = null;
        try {
            fileLock = FileLock.lockFile(path);
            internalLock = LOCK_MAP.get(path);
            if (internalLock == null) {
                internalLock = new ReentrantLock();
                LOCK_MAP.put(path, internalLock);
            }
            // This cannot block, since the global lock already excludes other threads; it only
            // adds reentrant depth for the owner.
            internalLock.lock();
            return new SelectChannelVersionLock(path, fileLock);
        } catch (Throwable e) {
            // Release whatever was acquired so far before rethrowing
            sReentrantLock.unlock();
            if (internalLock != null) {
                internalLock.unlock();
            }
            if (fileLock != null) {
                fileLock.unlockFile();
                fileLock.release();
            }
            throw e;
        }
    }

    public void unLock() {
        try {
            mFileLock.unlockFile();
            mFileLock.release();
            // This lookup is still covered by the global lock, because that lock is released only
            // in the finally below.
            Lock lock = LOCK_MAP.get(mPath);
            if (lock != null) {
                lock.unlock();
            }
        } finally {
            sReentrantLock.unlock();
        }
    }
}
