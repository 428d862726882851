package com.bytedance.sdk.ttlynx.api.task;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility class for asynchronous task scheduling.
 *
 * @param <T> Task return type
 */

public class SerialTask<T> implements WeakHandler.IHandler, Runnable {

    // 任务
    public ITaskRunnable<T> runnable = null;
    // 回调
    private ITaskCallback<T> callback = null;
    // 主线程Handler
    private WeakHandler mMainHandler = null;
    // 返回结果
    private T result;
    // 定义的线程池的实例
    private static ExecutorService SINGLE_EXECUTOR;

    // 自定义msg.what值，来给mMainHandler handle message
    public final static int ACTION = 100002;

    /**
     * Get runnable and callback
     *
     * @param runnable 任务
     * @param callback 回调
     */
    public SerialTask(ITaskRunnable runnable, ITaskCallback callback) {
        this.runnable = runnable;
        this.callback = callback;
        // The handler is bound to the main looper, so the callback always runs on the main thread.
        // The weak handler lets the callback be dropped if the task is collected.
        this.mMainHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * A null runnable is ignored, so the callback is never invoked in that case.
     */
    public static <T> void executeTask(ITaskRunnable<T> runnable, ITaskCallback<T> callback) {
        if (null != runnable) {
            new SerialTask<T>(runnable, callback).start();
        }
    }

    @Override
    public void run() {
        // An exception thrown by onRun is not caught here. The result message is then never sent
        // and the callback never fires.
        result = runnable != null ? runnable.onRun() : null;
        if (mMainHandler != null) {
            Message msg = Message.obtain();
            msg.what = ACTION;
            // The message carries this task so that handleMsg can read its callback and result.
            msg.obj = this;
            mMainHandler.sendMessage(msg);
        }
    }

    public void start() {
        createSingleExecutor();
        SINGLE_EXECUTOR.submit(this);
    }

    /**
     * The executor is created on first use and kept for the life of the process. This check holds
     * the class lock.
     */
    private static synchronized void createSingleExecutor() {
        if (SINGLE_EXECUTOR == null) {
            SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that do not carry a SerialTask are ignored.
        if (!(msg.obj instanceof SerialTask<?>)) {
            return;
        }
        SerialTask task = (SerialTask) msg.obj;
        if (msg.what == ACTION) {
            if (task.callback != null) {
                task.callback.onCallback(task.result);
            }
        }
    }
}
