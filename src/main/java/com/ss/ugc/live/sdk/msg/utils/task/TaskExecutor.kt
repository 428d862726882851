/*
 * Runs BaseTask instances one at a time on the given ExecutorService. execute attaches a state
 * listener and queues the task inside MainThreadUtils.runOnMainThread, and enqueue starts the head
 * of the queue only while currentTask is empty. The listener's outcome callback forwards the
 * result, clears currentTask and calls enqueue(null) to start the next task. cancelAll empties the
 * queue and cancels the running task.
 */
package com.ss.ugc.live.sdk.msg.utils.task

import com.ss.ugc.live.sdk.msg.utils.CallResult
import com.ss.ugc.live.sdk.msg.utils.MainThreadUtils
import com.ss.ugc.live.sdk.msg.utils.TaskResult
import com.ss.ugc.live.sdk.msg.utils.WeakResultHandler
import com.ss.ugc.live.sdk.msg.utils.task.base.TaskStateListener

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

class TaskExecutor(private val executor: ExecutorService) {
    /**
     * Makes offer, the idle check and poll one step, so two callers cannot both see an empty slot
     * and start two tasks at once.
     */
    private val lock: ReentrantLock = ReentrantLock()
    /**
     * Non-null from startTask until the task's outcome arrives or cancelAll runs.
     */
    private val currentTask: AtomicReference<QueuedTask?> = AtomicReference<QueuedTask?>()
    private val pendingTasks: ConcurrentLinkedQueue<QueuedTask> = ConcurrentLinkedQueue<QueuedTask>()

    fun <INPUT, OUTPUT> execute(
        task: BaseTask<INPUT, OUTPUT>,
        input: INPUT,
        resultHandler: WeakResultHandler
    ) {
        MainThreadUtils.runOnMainThread(object : Runnable {
            override fun run() {
                task.addStateListener(object :
                    TaskStateListener<OUTPUT, BaseTask<INPUT, OUTPUT>> {
                    override fun submitWithOutcome(
                        task: BaseTask<INPUT, OUTPUT>,
                        result: CallResult<out OUTPUT, out Throwable>
                    ) {
                        resultHandler.onResult(TaskResult(task.taskId, result))
                        // The slot is cleared only after the result is delivered, and
                        // enqueue(null) then adds nothing but starts the next pending task, if
                        // any.
                        currentTask.getAndSet(null)
                        enqueue(null)
                    }

                    override fun submit(task: BaseTask<INPUT, OUTPUT>) {
                    }

                    override fun cancel(task: BaseTask<INPUT, OUTPUT>) {
                    }
                })
                // The input is captured here and only submitted when the executor runs the queued
                // task.
                val queuedTask = QueuedTask(task, Runnable { task.submitInput(input) })
                enqueue(queuedTask)
            }
        })
    }

    private fun enqueue(queuedTask: QueuedTask?) {
        lock.lock()
        var queuedTask1: QueuedTask? = null
        try {
            if (queuedTask != null) {
                pendingTasks.offer(queuedTask)
            }
            // The next pending task is polled only when no task is running.
            if (currentTask.get() == null) {
                queuedTask1 = pendingTasks.poll()
                queuedTask1?.let { startTask(it) }
            }
        } catch (e: Throwable) {
            // If queueing or submission throws, the polled task (or else the task that was passed
            // in) is failed through its cancel outcome.
            if (queuedTask1 != null) {
                currentTask.compareAndSet(queuedTask1, null)
            }
            (queuedTask1 ?: queuedTask)?.task?.cancel()
        } finally {
            lock.unlock()
        }
    }

    private fun startTask(queuedTask: QueuedTask) {
        // The slot is filled before submitting. If it were set afterwards, a task that finished
        // quickly could clear it first and leave the slot holding a finished task.
        currentTask.getAndSet(queuedTask)
        queuedTask.future = executor.submit(queuedTask)
    }

    fun cancelAll() {
        try {
            pendingTasks.clear()
            currentTask.getAndSet(null)?.let { currentTask ->
                currentTask.task.cancel()
                // The future is also cancelled with interruption in case the work is still
                // executing.
                currentTask.future?.cancel(true)
            }
        } catch (e: Throwable) {
        }
    }

    private class QueuedTask(
        val task: BaseTask<*, *>,
        val taskExecute: Runnable
    ) : Runnable {
        var future: Future<*>? = null

        override fun run() {
            taskExecute.run()
        }
    }
}
