/*
 * Wraps another ILogger so that each logging call queues a task on one background thread and
 * returns at once. The wrapped logger then runs every message on that thread, in the order the
 * calls were made. Each method copies its arguments into an anonymous Runnable through final
 * parameters, and nothing waits for the task to finish.
 */
package com.bytedance.android.monitorV2.logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MonitorLogAsyncImpl implements ILogger {

    final ILogger loggerImpl;

    /**
     * One worker thread means queued messages never run concurrently and keep their submission
     * order across all six methods.
     */
    private final ExecutorService singleExecutorService = Executors.newSingleThreadExecutor();

    public MonitorLogAsyncImpl(ILogger monitorLogHandler) {

        // The handler is stored as given, and every queued task calls it later on the worker
        // thread.
        this.loggerImpl = monitorLogHandler;
    }

    @Override
    public void v(final String tag, final String msg) {
        // Anything thrown by the wrapped logger is held in the Future that submit returns, and
        // that Future is dropped, so the caller never sees the failure.
        singleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                loggerImpl.v(tag, msg);
            }
        });
    }

    @Override
    public void d(final String tag, final String msg) {
        singleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                loggerImpl.d(tag, msg);
            }
        });
    }

    @Override
    public void i(final String tag, final String msg) {
        singleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                loggerImpl.i(tag, msg);
            }
        });
    }

    @Override
    public void w(final String tag, final String msg) {
        singleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                loggerImpl.w(tag, msg);
            }
        });
    }

    @Override
    public void e(final String tag, final String msg) {
        singleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                loggerImpl.e(tag, msg);
            }
        });
    }

    @Override
    public void e(final String tag, final String msg, final Throwable throwable) {
        // The throwable reference is captured at call time but logged only when the worker reaches
        // this task.
        singleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                loggerImpl.e(tag, msg, throwable);
            }
        });
    }
}
