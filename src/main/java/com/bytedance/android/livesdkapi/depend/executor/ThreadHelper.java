/*
 * Process-wide singleton that runs Callables in order on one background executor and can post each
 * result to the main thread as a Message. getInstance creates the instance with double-checked
 * locking and gives it a 16-slot TaskExecutor before publishing it. submit wraps the Callable:
 * with a Handler, its result or thrown exception becomes msg.obj of a message with the caller's
 * code; without one, the result is discarded and exceptions are logged. Tasks are dropped until an
 * executor is set.
 */
package com.bytedance.android.livesdkapi.depend.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.android.livesdkapi.depend.executor.TaskExecutor.RejectListener;
import com.bytedance.common.utility.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * 使用ArrayBlockingQueue来顺序提交任务
 */
public class ThreadHelper {

    static final String TAG = "x30_b";
    private static volatile ThreadHelper instance;
    private static final String threadName = TAG + "-Thread";
    /**
     * Read by forwardingListener on each rejection, so a listener set after init still receives
     * later drops.
     */
    static volatile RejectListener rejectListener;

    /**
     * Installed by the default init chain, this forwards each rejection to whatever rejectListener
     * holds at that moment; while that field is null, a rejection is silent.
     */
    private static final RejectListener forwardingListener = new RejectListener() {
        @Override
        public void onRejected() {
            if (null != rejectListener) {
                rejectListener.onRejected();
            }
        }
    };

    private Handler mainHandler;
    private Executor executor;
    private boolean ready = false;

    public static ThreadHelper getInstance() {
        if (null == instance) {
            synchronized (ThreadHelper.class) {
                if (null == instance) {
                    // The helper is fully initialized before it is stored in the volatile field,
                    // so other threads never see an instance without an executor.
                    ThreadHelper helper = new ThreadHelper();
                    helper.init();
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /**
     * 将callback的处理切换到主线程
     */
    private static Runnable wrapTask(final Handler mainHandler, final Callable task, final int msgCode) {
        return new Runnable() {
            @Override
            public void run() {
                // With no Handler the result is discarded and only a thrown exception leaves a
                // trace, in the log.
                if (null == mainHandler) {
                    try {
                        task.call();
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    }
                    return;
                }
                Message msg = mainHandler.obtainMessage(msgCode);
                try {
                    msg.obj = task.call();
                } catch (Exception e) {
                    // A thrown exception is delivered as msg.obj, so the handler must check
                    // whether obj is an Exception before using it as the result.
                    msg.obj = e;
                }
                mainHandler.sendMessage(msg);
            }
        };
    }

    private ThreadHelper() {

    }

    public void submit(Handler mainHandler, Callable task, int msgCode) {
        // ready is set only by setExecutor; before that, the task is dropped without notice.
        if (!ready)
            return;
        executor.execute(wrapTask(mainHandler, task, msgCode));
    }

    public void submit(Callable task) {
        // The null Handler routes to the branch of wrapTask that discards the result, where
        // msgCode 0 is never used.
        submit(null, task, 0);
    }

    public synchronized void setExecutor(Executor executor) {
        this.executor = executor;
        mainHandler = new Handler(Looper.getMainLooper());
        ready = true;
    }

    public synchronized void init() {
        init(16);
    }

    public synchronized void init(int queueSize) {
        init(queueSize, threadName);
    }

    public synchronized void init(int queueSize, String threadName) {
        init(queueSize, threadName, forwardingListener);
    }

    /**
     * Each call builds a new TaskExecutor with its own started thread and replaces the current
     * executor; the previous worker thread keeps running.
     */
    public synchronized void init(int queueSize, String threadName, RejectListener listener) {
        setExecutor(new TaskExecutor.Builder()
                .setQueueSize(queueSize)
                .setThreadName(threadName)
                .setRejectListener(listener).build());
    }
}
