/*
 * Runs an ITaskRunnable on a background executor and hands its result to an ITaskCallback on the
 * main thread. execute builds a Task, and start submits it to the caller's Executor or, when none
 * is given, to TTExecutor's default task path. There run calls onRun, stores the value in mResult,
 * then posts a message carrying the task itself to a handler bound to the main looper. handleMsg
 * reads the callback and the result back from that message. Exceptions thrown by onRun or by the
 * callback are caught and dropped, so a failed run delivers null to the callback.
 */
package com.bytedance.sdk.ttlynx.api.task;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.core.thread.TTExecutor;
import com.bytedance.frameworks.core.thread.TTRunnable;

import java.util.concurrent.Executor;

/**
 * Utility class for asynchronous task scheduling.
 *
 * @param <T> Task return type
 */

public final class Task<T> extends TTRunnable implements WeakHandler.IHandler {
    /**
     * Message code that handleMsg checks. It differs from SerialTask's 100002.
     */
    private static final int ACTION = 100001;
    private WeakHandler mMainHandler;
    private ITaskRunnable<T> mRunnable;
    private ITaskCallback<T> mCallback;
    private T mResult;
    private Executor mCustomExecutor;

    /**
     * A null runnable is ignored: no task is created and the callback is never invoked.
     */
    public static <T> void execute(ITaskRunnable<T> runnable, ITaskCallback<T> callback) {
        if (null != runnable) {
            new Task<T>(runnable, callback, null).start();
        }
    }

    public static <T> void execute(ITaskRunnable<T> runnable, ITaskCallback<T> callback, Executor executor) {
        if (null != runnable) {
            new Task<T>(runnable, callback, executor).start();
        }
    }

    /**
     * Private, so a task is only built through execute, which has already rejected a null
     * runnable.
     */
    private Task(ITaskRunnable<T> runnable, ITaskCallback<T> callback, Executor executor) {
        this.mRunnable = runnable;
        this.mCallback = callback;
        this.mMainHandler = new WeakHandler(Looper.getMainLooper(), this);
        this.mCustomExecutor = executor;
    }

    @Override
    public void run() {
        mResult = mRunnable != null ? getRunnableResult() : null;
        if (mMainHandler != null) {
            Message msg = Message.obtain();
            msg.what = ACTION;
            msg.obj = this;
            mMainHandler.sendMessage(msg);
        }
    }

    /**
     * A thrown Exception leaves result null, so the callback cannot tell a failure from a
     * legitimate null result.
     */
    private T getRunnableResult() {
        T result = null;
        try {
            result = mRunnable.onRun();
        } catch (Exception e) {
            // empty catch
        }
        return result;
    }

    private void start() {
        // A null executor means the caller gave none, and the task falls back to the default path.
        if (null != mCustomExecutor) {
            mCustomExecutor.execute(this);
        } else {
            TTExecutor.getTTExecutor().executeDefaultTask(this);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (!(msg.obj instanceof Task<?>)) {
            return;
        }

        Task<?> task = (Task) msg.obj;

        // The cast is unchecked. run puts this same task in msg.obj, so its result and callback
        // types agree.
        @SuppressWarnings("unchecked")
        Task<T> realTask = (Task<T>) task;

        if (msg.what == ACTION) {
            if (realTask.mCallback != null) {
                try {
                    realTask.mCallback.onCallback(realTask.mResult);
                } catch (Exception e) {
                    // empty catch
                }
            }
        }
    }
}
