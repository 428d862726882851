/*
 * Runs submitted tasks one at a time, in submission order, on a single worker thread fed from a
 * fixed-capacity queue. Submission never blocks: when the queue is full, the task is dropped and
 * the optional rejection handler is notified. The Builder collects the capacity, a thread-name
 * prefix and the handler, and build starts the worker thread at once.
 */
package com.bytedance.purelive.player.support;

import com.bytedance.common.utility.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BoundedExecutor implements Executor {


    static final String TAG = "x30_c";
    private ArrayBlockingQueue<Runnable> queue;
    private Worker worker;
    private RejectionHandler rejectionHandler;

    /**
     * queueSize must be at least 1, or ArrayBlockingQueue throws IllegalArgumentException. The
     * Builder's default is 0, so setQueueSize is required. The worker thread is already running
     * when the constructor returns.
     */
    private BoundedExecutor(int queueSize, ThreadFactory factory, RejectionHandler r) {
        queue = new ArrayBlockingQueue<>(queueSize);
        worker = new Worker(queue);
        factory.newThread(worker).start();
        rejectionHandler = r;
    }

    @Override
    public void execute(Runnable runnable) {
        // offer returns false at once when the queue is full. With no handler, the task is dropped
        // with no notice.
        boolean result = queue.offer(runnable);
        if (!result && rejectionHandler != null) {
            rejectionHandler.onRejected();
        }
    }

    public static class Builder {
        private int queueSize;
        private RejectionHandler handler;
        private String threadName;

        public Builder setQueueSize(int queueSize) {
            this.queueSize = queueSize;
            return this;
        }

        public Builder setRejectionHandler(RejectionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public BoundedExecutor build() {
            return new BoundedExecutor(queueSize, new NamedThreadFactory(threadName), handler);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private String prefix;
        private AtomicInteger counter = new AtomicInteger();

        private NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbers each thread per factory. A prefix of live-monitor gives live-monitor-1, and
            // a null prefix gives null-1.
            int number = counter.incrementAndGet();
            String name = prefix + "-" + number;
            Thread thread = new Thread(r, name);
            // A new thread inherits daemon status and priority from its creator, so both are
            // forced here: non-daemon and minimum priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.MIN_PRIORITY) {
                thread.setPriority(Thread.MIN_PRIORITY);
            }
            return thread;
        }
    }

    public interface RejectionHandler {
        void onRejected();
    }

    public static class Worker implements Runnable {

        /**
         * Checked only between tasks, so a worker blocked in take on an empty queue keeps waiting.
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
                    // Blocks until a task is queued.
                    Runnable runnable = queue.take();
                    // An unchecked exception from a task is logged and the worker moves on to
                    // the next queued task.
                    runnable.run();
                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop continues, so interrupting the
                    // thread does not end the worker.
                    Logger.e(TAG, e.getMessage());
                } catch (RuntimeException e) {
                    Logger.e(TAG, String.valueOf(e));
                }
            }
        }
    }
}
