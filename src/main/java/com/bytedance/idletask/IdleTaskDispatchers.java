/*
 * Provides a lazily created shared dispatcher and a Builder that fills in defaults for unset
 * values.
 */
package com.bytedance.idletask;

import android.os.Handler;
import android.os.Looper;

public class IdleTaskDispatchers {

  private static IdleTaskDispatcher instance;

  public static IdleTaskDispatcher getInstance() {
    if (instance == null) {
      instance = new Builder().setDebug(false).build();
    }
    return instance;
  }

  public static class Builder {

    private boolean debug;
    private long timeoutMs;
    private long deadlineMs;
    private boolean flushWhenIdle;
    private Handler handler;
    private IdleTaskListener listener;
    private Runnable onStartTask;
    private Runnable onIdleTask;

    public Builder setDebug(boolean debug) {
      this.debug = debug;
      return this;
    }

    /**
     * A timeout of zero or less becomes 34 ms, and a missing handler becomes a main-looper
     * handler. Only debug has a setter, so the deadline stays 0 (none).
     */
    public IdleTaskDispatcher build() {
      return new IdleTaskDispatcherImpl(
          timeoutMs <= 0 ? 34 : timeoutMs,
          deadlineMs, flushWhenIdle,
          handler == null ? new Handler(Looper.getMainLooper()) : handler,
          debug, listener, onStartTask, onIdleTask
      );

    }
  }
}
