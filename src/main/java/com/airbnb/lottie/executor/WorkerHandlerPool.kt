/*
 * Gives each LottieDrawable, keyed by hash code, a Handler on one of a limited set of
 * HandlerThreads, chosen round robin and reused on later calls. A thread starts only the first
 * time its slot is picked, up to the configured thread count.
 */
package com.airbnb.lottie.executor

import android.os.Handler
import android.os.HandlerThread
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.monitor.LottieLogger
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

object WorkerHandlerPool {

    private val workerByKey = ConcurrentHashMap<Int, Handler>()

    private var roundRobinCounter = 0L

    private val workerHandlers = ArrayList<Handler>()

    fun acquireHandler(lottieDrawable: LottieDrawable): Handler {
        // This lock also covers roundRobinCounter and the plain ArrayList, which have no
        // synchronization of their own.
        synchronized(workerByKey) {
            val key = lottieDrawable.hashCode()
            if (workerByKey.containsKey(key)) {
                return workerByKey[key]!!
            }

            var threadCount = LottieLogger.ExecutorConfig.threadCount
            //threadCount保护，至少为1
            threadCount = Math.max(threadCount, 1)
            // For example, threadCount 3 with counter 4 gives slot 1; the counter advances only
            // for drawables that have no handler yet.
            val index = roundRobinCounter++ % threadCount
            val i = index.toInt()
            if (workerHandlers.size > i) {
                workerByKey[key] = workerHandlers[i]
                return workerByKey[key]!!
            }
            val threadStartTime = System.currentTimeMillis()
            val thread = HandlerThread("LottieWorkThread-$i")
            thread.start()
            val handler = Handler(thread.looper)
            workerHandlers.add(handler)

            workerByKey[key] = handler
            if (LottieLogger.debugEnabled) {
                var executorName = "LExecutor work thread create cost: " + (System.currentTimeMillis() - threadStartTime)
            }
            return handler
        }

    }
}
