/*
 * Runs submitted tasks one at a time, in submission order, on a single dedicated thread. execute
 * only offers the task to a bounded ArrayBlockingQueue; when the queue is full the task is dropped
 * and the optional RejectListener is told, without blocking the caller. The constructor starts one
 * worker thread from a NamedThreadFactory, and that Worker loops taking tasks from the shared
 * queue. Instances come only from Builder.
 */
package com.bytedance.android.livesdkapi.depend.executor;

import com.bytedance.common.utility.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于执行一些顺序性任务，避免多线程造成的顺序不一致
 */
public class TaskExecutor implements Executor {

    static final String TAG = "x30_a";

    private ArrayBlockingQueue<Runnable> workQueue;
    private Worker worker;
    private RejectListener rejectListener;

    /**
     * 提交任务给当前执行器所在的线程执行
     */
    @Override
    public void execute(Runnable command) {
        // offer returns false instead of blocking when the queue is full, e.g. with size 16 the
        // 17th pending task is dropped; with no listener the drop is silent, and a null command
        // makes offer throw NullPointerException.
        if (!workQueue.offer(command)) {
            if (null != rejectListener) {
                rejectListener.onRejected();
            }
        }
    }

    private TaskExecutor(int queueSize, ThreadFactory threadFactory, RejectListener listener) {
        // queueSize must be at least 1 or ArrayBlockingQueue throws IllegalArgumentException, so a
        // Builder left at its default of 0 fails here.
        this.workQueue = new ArrayBlockingQueue<Runnable>(queueSize);
        worker = new Worker(workQueue);
        // The worker thread starts at once and is non-daemon, so it keeps the JVM alive while it
        // waits for tasks.
        threadFactory.newThread(worker).start();
        this.rejectListener = listener;
    }

    public interface RejectListener {
        void onRejected();
    }

    public static class Builder {

        private int queueSize;
        private RejectListener rejectListener;
        private String threadName;

        public Builder setQueueSize(int queueSize) {
            this.queueSize = queueSize;
            return this;
        }

        public Builder setRejectListener(RejectListener rejectListener) {
            this.rejectListener = rejectListener;
            return this;
        }

        public Builder setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public TaskExecutor build() {
            // Each build makes a new factory and starts a new thread; a null threadName gives
            // names such as null-1 by string concatenation.
            return new TaskExecutor(queueSize, new NamedThreadFactory(threadName), rejectListener);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private AtomicInteger counter = new AtomicInteger();
        private String namePrefix;

        private NamedThreadFactory(String name) {
            namePrefix = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter is per factory, and each build makes a new factory, so a name such as
            // x30_b-Thread gives x30_b-Thread-1.
            String name = namePrefix + "-" + counter.incrementAndGet();
            Thread thread = new Thread(r, name);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset: non-daemon, minimum priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.MIN_PRIORITY) {
                thread.setPriority(Thread.MIN_PRIORITY);
            }
            return thread;
        }
    }

    /**
     * Worker负责从queue中取出任务并执行的线程
     */
    public static class Worker implements Runnable {

        /**
         * Checked only between tasks, so setting it does not cut short a running task or a take
         * that is waiting.
         */
        boolean stopped;
        private ArrayBlockingQueue<Runnable> queue;

        private Worker(ArrayBlockingQueue<Runnable> queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // take blocks while the queue is empty, so the thread idles without spinning.
                    Runnable command = queue.take();
                    // An unchecked exception from a task is logged and the worker moves on to the
                    // next queued task.
                    command.run();
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop continues, so interrupting the thread
                    // does not stop it; take clears the interrupt status when it throws.
                    Logger.e(TAG, e.getMessage());
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught; an Error thrown by a task leaves run and
                    // ends the worker thread, after which queued tasks are no longer taken.
                    Logger.e(TAG, String.valueOf(e));
                }
            }
        }
    }
}
