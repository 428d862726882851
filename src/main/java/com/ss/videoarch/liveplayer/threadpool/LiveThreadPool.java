/*
 * Runs tasks on a shared executor while its own bookkeeping lets at most five of them run at once.
 * submitTask either starts a task and returns its Future or parks it in a FIFO waiting deque and
 * returns null. Each task is wrapped so that, when it ends, onTaskFinished drops it from the
 * running deque and starts the oldest waiting task with execute. Both deques are touched only
 * under the class lock.
 */
package com.ss.videoarch.liveplayer.threadpool;

import com.ss.videoarch.liveplayer.log.LiveLog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LiveThreadPool {

    /**
     * volatile so that the double-checked creation in getExecutor gives other threads a fully
     * built executor.
     */
    private static volatile ThreadPoolExecutor executor;
    private static Deque<TaskWrapper> waitingTasks = new ArrayDeque<>();
    private static Deque<TaskWrapper> runningTasks = new ArrayDeque<>();

    /**
     * The cap on running tasks is kept here rather than by the executor, whose own maximum is
     * Integer.MAX_VALUE.
     */
    private static final int MAX_THREAD_POOL_SIZE = 5;

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            /*
             初始线程池大小
             当调度线程数大于当前线程池线程数时，会创建新的线程
             */
            int CORE_POOL_SIZE = 0;

            /*
             最大线程数
             */
            int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;

            /*
             超时回收时间
             */
            long keepAliveTime = 60;


            synchronized (LiveThreadPool.class) {
                if (executor == null) {
                    // With core size 0 and a SynchronousQueue, each task goes straight to an idle
                    // thread or a new one, and idle threads end after 60 seconds.
                    executor = new ThreadPoolExecutor(
                            CORE_POOL_SIZE,
                            MAXIMUM_POOL_SIZE,
                            keepAliveTime,
                            TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>());
                }
            }
        }

        return executor;
    }

    public static synchronized Future submitTask(Runnable runnable) {
        if (runnable == null) {
            return null;
        }

        if (executor == null) {
            getExecutor();
        }

        LiveLog.info("LiveThreadPool", "addExecuteTask,cur thread num:" + getThreadCount());
        TaskWrapper tf = new TaskWrapper(runnable);
        // Example: with five tasks running, a sixth is queued and its caller gets null, so it has
        // no Future to cancel or wait on; it starts once one of the five finishes.
        if(runningTasks.size() >= MAX_THREAD_POOL_SIZE){
            waitingTasks.add(tf);
            return null;
        }
        else {
            runningTasks.add(tf);
            return executor.submit(tf);
        }
    }

    public static int getThreadCount() {
        if (executor == null) {
            getExecutor();
        }

        return executor.getPoolSize();
    }
    
    /**
     * remove matches by identity, because TaskWrapper keeps Object equality.
     */
    static synchronized void onTaskFinished(TaskWrapper task){
        runningTasks.remove(task);
        startNextTask();
    }
    
    private static void startNextTask() {
        // Takes the head of the deque, which is the oldest entry since submitTask appends at the
        // tail, and starts it with execute, so tasks that had to wait never get a Future.
        if(waitingTasks.size() > 0){
            Iterator<TaskWrapper> iter = waitingTasks.iterator();
            if(iter.hasNext()){
                TaskWrapper next = iter.next();
                iter.remove();
                runningTasks.add(next);
                executor.execute(next);
            }
        }
    }
    
    public static class TaskWrapper implements Runnable {
        private Runnable task;

        public TaskWrapper(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                // Reached whether task.run returns or throws; this frees the slot and starts the next
                // waiting task on this same worker's call.
                LiveThreadPool.onTaskFinished(this);
            }
        }
    }
}
