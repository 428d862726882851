/*
 * Shows pop views one at a time from a priority queue, always the head. enqueue decides whether a
 * new view preempts, waits or is dropped. tryStart shows the head only while the queue is not
 * stopped and nothing is running, and notifyFinished removes a view and starts the next one. All
 * of them share the stopped and running flags, so the end of each shown view must reach
 * notifyFinished before the next can appear.
 */
package com.alvabex.tv.plugin.pop.queue

import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewStrategy
import java.util.Comparator
import java.util.concurrent.PriorityBlockingQueue

/**
 * 悬浮窗队列（优先级队列）
 */
internal object PopViewQueue {

    // 气泡队列
    private val queue by lazy {
        // Lazy because priorityComparator is declared below and would still be unset during object
        // initialisation.
        PriorityBlockingQueue<PopViewItem>(20, priorityComparator)
    }

    // 气泡队列是否被停止
    private var stopped = false

    // 当前是否有气泡正在展示
    private var running = false

    /**
     * A lower enum ordinal comes first: ordinals 0 and 2 compare as -2, so the ordinal-0 view
     * becomes the head.
     */
    private object PriorityComparator : Comparator<PopViewItem> {
        override fun compare(o: PopViewItem, o1: PopViewItem): Int {
            return comparePriority(o, o1)
        }

        private fun comparePriority(view1: PopViewItem?, view2: PopViewItem?): Int {
            return when {
                view1 == null && view2 == null -> 0
                view1 == null -> 1
                view2 == null -> -1
                else -> {
                    view1.priority.ordinal - view2.priority.ordinal
                }
            }
        }
    }

    private val priorityComparator =
        PriorityComparator

    fun enqueueOnce(view: PopViewItem) {
        if (!queue.contains(view)) {
            enqueue(view)
        }
    }

    // 入队
    fun enqueue(view: PopViewItem) {
        "enqueue: ${view.priority}, isRunning = $running, peek = ${queue.peek()?.priority}"

        if (queue.isEmpty()) {
            addToQueue(view = view)
        } else {
            // While the head is showing, a strictly higher-priority view replaces it; any other
            // view is kept only with the WAITING strategy and is otherwise dropped.
            if (running) {
                if (priorityComparator.compare(view, queue.peek()) < 0) {
                    preemptCurrent(view = view)
                } else {
                    if (view.strategy == PopViewStrategy.WAITING) {
                        addToQueue(view = view)
                    } else {
                        "enqueue: discard ${view.priority}"
                    }
                }
            } else {
                if (priorityComparator.compare(view, queue.peek()) < 0) {
                    addToQueue(view = view)
                } else {
                    if (view.strategy == PopViewStrategy.WAITING) {
                        addToQueue(view = view)
                    }
                }
            }
        }

        tryStart()
    }

    // 抢占执行
    private fun preemptCurrent(view: PopViewItem) {
        // The preempted head is dismissed and not requeued; clearing running lets the tryStart at
        // the end of enqueue show the new view.
        val previous = queue.poll()
        addToQueue(view = view)
        previous?.dismissPopView()
        running = false
    }

    //移除第一个
    private fun removeFirst() {
        val previous = queue.poll()

        "enqueue: remove first, first = ${previous?.priority}"

        previous?.dismissPopView()
        running = false
    }

    private fun addToQueue(view: PopViewItem) {
        // Holds at most 20 views; when full, the new view replaces the element the iterator
        // returns last only if it outranks it, and is otherwise dropped.
        if (queue.size < 20) {
            queue.add(view)
        } else {
            replaceLast(view)
        }
    }

    private fun replaceLast(view: PopViewItem) {
        val last = lastElement(queue)
        if (last != null) {
            if (priorityComparator.compare(view, last) < 0) {
                queue.remove(last)
                queue.add(view)
            }
        }
    }

    private fun lastElement(queue: PriorityBlockingQueue<PopViewItem>): PopViewItem? {
        if (queue.isEmpty()) {
            return null
        } else {
            val iterator = queue.iterator()
            var item = queue.peek()
            while (iterator.hasNext()) {
                item = iterator.next()
            }
            return item
        }
    }

    fun removeView(view: PopViewItem) {
        if (!queue.isEmpty()) {
            queue.remove(view)
        }
    }

    fun isQueued(view: PopViewItem): Boolean {
        return queue.contains(view)
    }

    // 尝试启动队列
    fun tryStart() {
        "tryStart: isStop = $stopped, isRunning = $running, queue.isEmpty = ${queue.isEmpty()}"

        if (!stopped && !running && !queue.isEmpty()) {
            val popView = queue.peek()
            // An unshowable head goes through notifyFinished, which removes it and calls tryStart
            // again, so consecutive unshowable heads are skipped in turn.
            if (popView.canShow()) {
                running = true

                "tryStart: showPopView = ${popView.priority}"

                popView.showPopView()
            } else {
                "tryStart: canShowNow = false, notifyFinished = ${popView.priority}"

                notifyFinished(popView)
            }
        }
    }

    // 通知队列展示下一个
    fun notifyFinished(view: PopViewItem) {
        "notifyFinished: ${view.priority}"

        // Only finishing the current head clears running; finishing any other view just removes it
        // while the head keeps showing.
        if (running && view == queue.peek()) {
            running = false
        }
        queue.remove(view)
        tryStart()
    }

    /**
     * The showing head is dismissed and removed, while waiting views stay until resume.
     */
    fun stop() {
        stopped = true

        if (running) {
            removeFirst()
        }
    }

    fun resume() {
        stopped = false
        tryStart()
    }
}
