/*
 * Supplies the executor that runs download tasks: a lazily built shared pool whose queue orders
 * waiting tasks by priority, or an executor given to the Builder.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import com.bytedance.common.utility.concurrent.SimpleThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

  /**
   * Volatile for the double-checked locking in getSharedPool.
   */
  private static volatile ThreadPoolExecutor sharedPool;

  private ExecutorService executor;

  private DownloadThreadPool(ExecutorService executor) {
    if (executor != null) {
      this.executor = executor;
    } else {
      this.executor = getSharedPool();
    }
  }

  static ExecutorService getSharedPool() {
    if (sharedPool == null) {
      synchronized (DownloadThreadPool.class) {
        if (sharedPool == null) {
          // Core and maximum are both 6, so a seventh concurrent task waits in the
          // PriorityBlockingQueue, which needs Comparable runnables and releases the least by
          // compareTo first.
          ThreadPoolExecutor pool = new ThreadPoolExecutor(6, 6, 60, TimeUnit.SECONDS,
              new PriorityBlockingQueue(), new SimpleThreadFactory("downloader"));
          // Idle threads, core ones included, end after 60 seconds.
          pool.allowCoreThreadTimeOut(true);
          sharedPool = pool;
        }
      }
    }
    return sharedPool;
  }

  ExecutorService getExecutor() {
    return executor;
  }

  static class Builder {

    private ExecutorService executorService;

    DownloadThreadPool build() {
      return new DownloadThreadPool(executorService);
    }
  }

}
