/*
 * Builds layouts on one shared background thread and passes each view to a callback on that
 * thread. Callers queue requests through inflate. The worker takes them in order, inflates through
 * X2cLoader or through an XML inflater that tries the widget, webkit and app packages first, then
 * recycles each request into a pool. Before starting, the worker uses reflection to point its
 * Looper lookup at the main looper; if that fails, or the loop hits an unexpected error, the
 * static disabled flag is set for good.
 */
package com.alvabex.inflate;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.util.Pools;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.alvabex.inflate.x2c.X2cLoader;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

public class AsyncLayoutInflater {
    private static final String TAG = "ViewPreLoadManager";

    LayoutInflater inflater;
    private InflateThread inflateThread;
    // 子线程出现异常时置为true，之后不会再被重置
    static volatile boolean sDisabled = false;

    public AsyncLayoutInflater(Context context) {
        // A process-wide switch, so it affects all inflation, not only this instance's.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Every instance shares one worker thread and one queue.
        inflateThread = InflateThread.getInstance();
        inflater = new PrefixedInflater(context);
        // The factory is installed before any inflation; a LayoutInflater accepts a factory only
        // once.
        LayoutInflaterCompat.setFactory2(inflater, LayoutFactoryHelper.createFactory());
    }

    public boolean isDisabled() {
        return sDisabled;
    }

    /**
     * Reuses a pooled request, fills it and queues it. put blocks the caller while 20 requests are
     * already waiting. The callback later runs on the worker thread and gets a null view if
     * inflation failed.
     */
    public void inflate(PreloadViewInfo params, ViewGroup parent, boolean attachToParent, OnViewInflatedListener callback) {
        InflateRequest request = inflateThread.obtainRequest();
        request.owner = this;
        request.parent = parent;
        request.params = params;
        request.attachToParent = attachToParent;
        request.callback = callback;
        inflateThread.enqueue(request);
    }

    /**
     * Only drops requests still waiting in the queue; a request the worker has already taken still
     * inflates and calls back.
     */
    public void cancelInflate(int layoutId) {
        inflateThread.removeRequestsByLayoutId(layoutId);
    }

    public interface OnViewInflatedListener {
        void onViewInflated(View view, int layoutId, ViewGroup parent);
    }

    private static class InflateRequest {
        AsyncLayoutInflater owner;
        PreloadViewInfo params;
        ViewGroup parent;
        boolean attachToParent;
        OnViewInflatedListener callback;
    }

    private static class InflateThread extends Thread {
        private static InflateThread sInstance;
        private volatile boolean mReady = false;
        /**
         * Capacity 20 limits pending requests; the pool of the same size recycles request holders.
         */
        private final ArrayBlockingQueue<InflateRequest> mRequestQueue = new ArrayBlockingQueue<>(
                20);
        private final Pools.SynchronizedPool<InflateRequest> mRequestPool = new Pools.SynchronizedPool<>(
                20);
        /**
         * Running totals touched only by the worker thread; cost is summed only while debug
         * logging is on.
         */
        private int mAsyncTotalInflateCostTime;
        private int mInflateSuccessCount;

        /**
         * Creates and starts the single worker under the class lock, so concurrent first calls
         * still get one thread.
         */
        public static InflateThread getInstance() {
            synchronized (InflateThread.class) {
                if (sInstance == null) {
                    sInstance = new InflateThread("XGAsyncLayoutInflater");
                    sInstance.start(); //后台线程
                }
            }
            return sInstance;
        }

        public InflateThread(String prefix) {
            super(prefix);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            // 准备异步loadView需要的Looper
            if (!mReady) {
                mReady = replaceLooperThreadLocal();
            }
            // 没有looper时不做异步loadView
            if (!mReady) {
                if (Logger.debug()) {
                    Logger.d(TAG, Thread.currentThread().getName() + " 子线程退出");
                }
                return;
            }
            try {
                while (true) {
                    InflateRequest request;
                    try {
                        // Blocks until a request arrives; an interrupt ends the loop and runs the
                        // release in finally.
                        request = mRequestQueue.take();
                    } catch (Throwable th) {
                        break;
                    }
                    if (request == null) {
                        break;
                    }

                    View view = null;
                    long asyncStartTime = 0;
                    try {
                        if (Logger.debug()) {
                            asyncStartTime = SystemClock.elapsedRealtime();
                        }
                        if (Logger.debug()) {
                            Logger.i(TAG, "子线程loadView");
                        }
                        // The X2C path takes its context from the parent, so a null parent throws
                        // there and ends as a null view. The other path uses the requesting
                        // instance's prefixed inflater.
                        if (ViewPreLoadFacade.depend.isSubThreadInflateEnabled()) {
                            view = X2cLoader.loadView(request.parent.getContext(), request.params.layoutId, request.parent, request.attachToParent);
                        } else {
                            if (Logger.debug()) {
                                Logger.i(TAG, "从xml loadView");
                            }
                            view = request.owner.inflater.inflate(request.params.layoutId, request.parent, request.attachToParent);
                        }
                        mInflateSuccessCount++;
                        if (Logger.debug()) {
                            long asyncCost = SystemClock.elapsedRealtime() - asyncStartTime;
                            mAsyncTotalInflateCostTime += asyncCost;

                            if (Logger.debug()) {
                                Logger.e(TAG, Thread.currentThread().getName() + " mInflateSuccessCount = " + mInflateSuccessCount + " mAsyncTotalInflateCostTime = " + mAsyncTotalInflateCostTime);
                                Logger.e(TAG, Thread.currentThread().getName() + " desc = " + request.params.desc + " inflate success 耗时：" + asyncCost);
                            }
                        }
                    } catch (Throwable th) {
                        if (Logger.debug()) {
                            Logger.e(TAG, Thread.currentThread().getName() + " inflate error desc = " + request.params.desc, th);
                        }
                        Logger.throwException(th);
                        // Any inflation error is passed to Logger.throwException and becomes a
                        // null view, so the callback still fires.
                        view = null;
                    }

                    // Called outside the inner try, so an exception from the callback reaches the
                    // outer catch, disables async inflation and ends the thread.
                    request.callback.onViewInflated(view, request.params.layoutId,
                            request.parent);
                    // Fields are cleared before the holder goes back to the pool, so the pool
                    // keeps no views, params or listeners alive.
                    request.callback = null;
                    request.owner = null;
                    request.parent = null;
                    request.params = null;
                    mRequestPool.release(request);
                }
            } catch (Throwable throwable) {
                sDisabled = true;
                // 上报线上
                if (Logger.debug()) {
                    Logger.e(TAG, Thread.currentThread().getName() + throwable);
                }
                ExceptionMonitor.ensureNotReachHere(throwable, "AsyncInflateView");
            } finally {
                if (Logger.debug()) {
                    Logger.e(TAG, Thread.currentThread().getName() + " 子线程退出");
                }
                // Runs whenever the loop ends, by interrupt or by error; the early return above
                // skips it.
                ViewPreLoadManager.getInstance().release();
            }
        }

        public InflateRequest obtainRequest() {
            InflateRequest request = mRequestPool.acquire();
            if (request == null) {
                request = new InflateRequest();
            }
            return request;
        }

        /**
         * put blocks while the queue is full; if it throws, the error goes to
         * Logger.throwException and the request is not queued.
         */
        public void enqueue(InflateRequest request) {
            try {
                mRequestQueue.put(request);
            } catch (Throwable e) {
                Logger.throwException(e);
            }
        }

        public void removeRequestsByLayoutId(int layoutId) {
            // The queue's iterator is weakly consistent and supports remove, so matching requests
            // can be removed while the worker keeps taking.
            Iterator<InflateRequest> iterator = mRequestQueue.iterator();
            while (iterator.hasNext()) {
                InflateRequest request = iterator.next();
                if (request != null) {
                    if (request.params != null) {
                        if (request.params.layoutId == layoutId) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        /**
         * 通过反射把当前线程的Looper.myLooper()指向主线程Looper
         */
        private boolean replaceLooperThreadLocal() {
            boolean result = true;
            try {
                Field sThreadLocalOfLooper = Looper.class.getDeclaredField("sThreadLocal");
                sThreadLocalOfLooper.setAccessible(true);
                ThreadLocal<Looper> looperThreadLocal = (ThreadLocal<Looper>) sThreadLocalOfLooper.get(null);
                // Sets only this thread's entry in Looper's private thread-local. Any failure,
                // such as the field being absent, disables the inflater and returns false.
                looperThreadLocal.set(Looper.getMainLooper());
            } catch (Throwable throwable) {
                sDisabled = true;
                ExceptionMonitor.ensureNotReachHere(throwable, "AsyncInflateView");
                result = false;
            }
            return result;
        }
    }

    private static class PrefixedInflater extends LayoutInflater {
        /**
         * Tried in this order before the default lookup. For example, TextView resolves to
         * android.widget.TextView on the first try, while SurfaceView fails all three and falls
         * through to super, which tries android.view.
         */
        private static final String[] prefixes = new String[]{"android.widget.", "android.webkit.", "android.app."};

        public PrefixedInflater(Context context) {
            super(context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // Clones stay prefixed inflaters, so inflation through a cloned inflater keeps the
            // same class lookup.
            return new PrefixedInflater(newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : prefixes) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view; // 优先查找prefix下的类
                    }
                } catch (Throwable e) {
                    // 捕获类查找Exception，然后执行父类方法，可以避免发生ClassNotFoundException
                }
            }
            return super.onCreateView(name, attrs);
        }
    }
}
